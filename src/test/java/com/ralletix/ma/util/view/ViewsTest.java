/*
 * Robolectric tests of the module's custom views, each placed in a plain Activity whose content is
 * one FrameLayout. setUp builds a fresh activity and root before every test. laidOut puts a view
 * under that root at a fixed size, and idle moves the paused main looper's clock so posted work
 * and animations finish. Each test then builds views from attribute sets, drives them with clicks,
 * touches, text and time, and checks the text, sizes, visibility and listener calls that result.
 */
package com.ralletix.ma.util.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralletix.ma.module.R;
import com.ralletix.ma.util.view.adapterv.LDHSlideListView;
import com.ralletix.ma.util.view.group.AnimDownView;
import com.ralletix.ma.util.view.group.AnimShowView;
import com.ralletix.ma.util.view.group.WHRatioView;
import com.ralletix.ma.util.view.popup.BottomDialog.BottomDialog;
import com.ralletix.ma.util.view.progress.CustomSeekBar;
import com.ralletix.ma.util.view.text.AutoScaleTextView;
import com.ralletix.ma.util.view.text.ITAView;
import com.ralletix.ma.util.view.text.LocutionEditText;
import com.ralletix.ma.util.view.text.TextArrowView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class ViewsTest {
	private Activity activity;
	private FrameLayout root;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		root = new FrameLayout(activity);
		activity.setContentView(root);
	}

	/**
	 * Runs every task and animation frame due within the next ms on the main looper; tests wait
	 * 500 ms for animations to end and 100 ms for the dialog's rows.
	 */
	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Adds the view to root and measures it at exactly width; a negative height measures
	 * UNSPECIFIED so the view picks its own height, which layout then uses. Returns the same view
	 * so building and laying out chain in one expression.
	 */
	private <T extends View> T laidOut(T view, int width, int height) {
		root.addView(view, new FrameLayout.LayoutParams(width, height));
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, height < 0 ? View.MeasureSpec.UNSPECIFIED : View.MeasureSpec.EXACTLY));
		view.layout(0, 0, width, view.getMeasuredHeight());
		return view;
	}

	@Test
	public void textViewsTakeTheirXmlAttributes() {
		AttributeSet seekAttrs = Robolectric.buildAttributeSet().addAttribute(R.attr.showTextFormat, "%d m")
				.addAttribute(R.attr.defualProgress, "5").addAttribute(R.attr.progressFactor, "10")
				.addAttribute(R.attr.progressBeginValue, "100").build();
		CustomSeekBar seek = new CustomSeekBar(activity, seekAttrs);
		// The label shows progress times factor plus begin value through the format: 5 × 10 + 100
		// = 150, and after setProgress(7), 7 × 10 + 100 = 170.
		assertEquals("150 m", ((TextView) seek.findViewById(R.id.ldview_customseekbar_tv)).getText().toString());
		seek.setProgress(7);
		assertEquals("170 m", ((TextView) seek.findViewById(R.id.ldview_customseekbar_tv)).getText().toString());
		// a format that takes no int, then the bar moves; after a resize the label stays over the thumb
		CustomSeekBar odd = laidOut(new CustomSeekBar(activity,
				Robolectric.buildAttributeSet().addAttribute(R.attr.showTextFormat, "%.1f").build()), 400, 100);
		odd.setProgress(50);
		TextView label = odd.findViewById(R.id.ldview_customseekbar_tv);
		odd.layout(0, 0, 600, 100);
		// The label's offset is read after the bar widens from 400 to 600 px; moving away and back
		// must give the same offset, so the label follows the current width, not the first one.
		float resized = label.getTranslationX();
		odd.setProgress(49);
		odd.setProgress(50);
		assertEquals(label.getTranslationX(), resized, 0.01);

		AttributeSet itaAttrs = Robolectric.buildAttributeSet().addAttribute(R.attr.topleft_text, "Name")
				.addAttribute(R.attr.bottom_text, "Detail").addAttribute(R.attr.bottom_visible, "false")
				.addAttribute(R.attr.arrow_visible, "false").build();
		ITAView ita = new ITAView(activity, itaAttrs);
		assertEquals("Name", ita.getTopLeftText().toString());
		// bottom_visible and arrow_visible set to false hide those child views with GONE.
		assertEquals(View.GONE, ita.findViewById(R.id.ldview_itaview_tvBottom).getVisibility());
		assertEquals(View.GONE, ita.findViewById(R.id.ldview_itaview_ivArrow).getVisibility());

		TextArrowView arrow = new TextArrowView(activity,
				Robolectric.buildAttributeSet().addAttribute(R.attr.arrow_text, "Album").build());
		laidOut(arrow, 200, 50);
		assertEquals("Album", ((TextView) arrow.findViewById(R.id.tv_title_title)).getText().toString());
		arrow.performClick();
		// The first click opens the arrow and marks it selected.
		assertTrue(arrow.isOpen() && arrow.isSelected());
		arrow.performClick();
		// The second click comes before any looper time passes, so the arrow is still turning and
		// stays open.
		assertTrue("a click while the arrow turns is dropped", arrow.isOpen());
		// After 500 ms the turn has ended, so the next click closes it.
		idle(500);
		arrow.performClick();
		assertFalse(arrow.isOpen());

		AutoScaleTextView scaled = laidOut(new AutoScaleTextView(activity,
				Robolectric.buildAttributeSet().addAttribute(R.attr.minTextSize, "6px").build()), 20, 30);
		float preferred = scaled.getTextSize();
		scaled.setText("a very long title that does not fit");
		assertTrue(scaled.getTextSize() < preferred);
		// The text cannot fit 20 px, so the size drops to minTextSize and stops there at 6 px.
		assertEquals(6f, scaled.getTextSize(), 0.01);
	}

	@Test
	public void popupsReportThePickedItem() {
		AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.btnTextSize, "30px")
				.addAttribute(R.attr.hint, "say").build();
		// Height -1 lets the view measure to its own content, which the wrapping check below
		// relies on.
		LocutionEditText<String> edit = laidOut(new LocutionEditText<String>(activity, attrs), 300, -1);
		assertEquals(30f, ((TextView) edit.findViewById(R.id.btn)).getTextSize(), 0.01);
		assertEquals("say", edit.getEditText().getHint().toString());
		final List<String> picked = new ArrayList<>();
		edit.setLocutions(new ArrayList<>(Arrays.asList("yes", "no")));
		edit.setOnLocutionItemClickListener(new LocutionEditText.OnLocutionItemClickListener<String>() {
			@Override
			public void onLocutionItemClick(android.widget.AdapterView<?> parent, View view, int position, String item) {
				picked.add(item);
			}
		});
		edit.findViewById(R.id.btn).performClick();
		// The popup that the button's click opened.
		PopupWindow pop = shadowOf(activity.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		ListView list = (ListView) pop.getContentView();
		// Position 1 is "no"; the listener gets that item and the popup closes.
		list.performItemClick(null, 1, 1);
		assertEquals(Arrays.asList("no"), picked);
		assertFalse(pop.isShowing());
		// a new list after the popup was shown
		edit.setLocutions(new ArrayList<>(Arrays.asList("a", "b", "c")));
		edit.findViewById(R.id.btn).performClick();
		// The same ListView now shows three items, so a later show reads the new list.
		assertEquals(3, list.getAdapter().getCount());
		pop.dismiss();
		// a long text wraps, and the view grows to hold its lines
		int oneLine = edit.getMeasuredHeight();
		StringBuilder longText = new StringBuilder();
		for (int i = 0; i < 100; i++) {
			longText.append("word ");
		}
		edit.getEditText().setText(longText);
		// Measured again with unspecified height so the view can grow to hold the wrapped lines.
		edit.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		assertTrue(edit.getMeasuredHeight() > oneLine);

		final List<Integer> chosen = new ArrayList<>();
		BottomDialog dialog = new BottomDialog(activity, Arrays.asList("camera", "album"));
		dialog.showConfirmButton(true).setBottomDialogClickListener(new BottomDialog.BottomDialogClickListener() {
			@Override
			public void onBottomDialogSelected(int index, View view) {
				chosen.add(index);
			}
		});
		dialog.show();
		// The dialog's RecyclerView lays out its rows only once the looper runs; before that no
		// view holder for position 1 can be found.
		idle(100);
		RecyclerView rows = (RecyclerView) ((FrameLayout) dialog.findViewById(R.id.frytDialogContent)).getChildAt(0);
		rows.findViewHolderForAdapterPosition(1).itemView.performClick();
		dialog.findViewById(R.id.tvDialogCommit).performClick();
		// Picking row 1, then pressing the confirm button, reports 1 and then INDEX_COMMIT.
		assertEquals(Arrays.asList(1, BottomDialog.INDEX_COMMIT), chosen);
	}

	@Test
	public void panelsAnimateKeepRatiosAndListRows() {
		final List<String> states = new ArrayList<>();
		AnimDownView panel = new AnimDownView(activity);
		panel.addView(new View(activity), new FrameLayout.LayoutParams(200, 100));
		// The panel starts hidden; showContent must make it VISIBLE and animate it in.
		panel.setVisibility(View.GONE);
		laidOut(panel, 200, 400);
		panel.setOnStateChangedListener(new AnimShowView.OnStateChangeListener() {
			public void onShowed() { states.add("showed"); }
			public void onDismissed() { states.add("dismissed"); }
		});
		panel.setOnContentOutsideTouchedListener(new AnimShowView.OnContentOutsideTouchedListener() {
			public void onContentOutsideTouched() { states.add("outside"); }
		});
		panel.showContent(true);
		assertTrue(panel.isAnimating() && panel.getVisibility() == View.VISIBLE);
		idle(500);
		assertTrue(panel.isShowing() && !panel.isAnimating());
		// A touch at (100, 300) that the panel reports as outside its 200 × 100 content.
		panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 300, 0));
		panel.showContent(false);
		idle(500);
		// Callbacks come in order: shown when the show animation ends, the outside touch, then
		// dismissed after the hide animation, which leaves the panel GONE.
		assertEquals(Arrays.asList("showed", "outside", "dismissed"), states);
		assertEquals(View.GONE, panel.getVisibility());

		WHRatioView ratio = new WHRatioView(activity);
		ratio.setRatio(2f);
		ratio.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		// The height is width divided by the ratio: 300 / 2 = 150.
		assertEquals(150, ratio.getMeasuredHeight());

		final List<Integer> clicked = new ArrayList<>();
		LDHSlideListView slide = new LDHSlideListView(activity);
		ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new ArrayList<>(Arrays.asList("a", "b")));
		slide.setAdapter(adapter);
		slide.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			public void onItemClick(android.widget.AdapterView<?> p, View v, int position, long id) { clicked.add(position); }
		});
		adapter.add("c");
		// "c" is added after setAdapter, so three rows mean the list follows the adapter's
		// changes.
		android.view.ViewGroup rowsView = (android.view.ViewGroup) slide.getChildAt(0);
		assertEquals(3, rowsView.getChildCount());
		// A click on the third row reports position 2.
		rowsView.getChildAt(2).performClick();
		assertEquals(Arrays.asList(2), clicked);
	}
}
