/*
 * Turns a list of MediaBean items into grid cells or full-screen pages whose behaviour depends on
 * the MediaItemModel given at construction, from which the isBrowse and isPick flags are derived
 * once. getView reuses a cell only when its tag holds this class's ViewHolder. ViewHolder.setView
 * then resets the cell, applies pick-mode selection and browse-mode sizing, loads a photo or a
 * sound/video thumbnail and finally sets the corner label. Sound and video files missing on disk
 * are downloaded on a background thread, and a static set shared by all instances allows one
 * download per file path. Results are posted back to the image view, which is tagged with its
 * media so a recycled cell ignores a stale result.
 */
package com.ralletix.ma.module.media.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qualelin.ma.util.java.str.LDStr;
import com.ralletix.ma.module.R;
import com.ralletix.ma.module.base.config.AppConfig;
import com.ralletix.ma.module.base.config.AppConfigC;
import com.ralletix.ma.module.base.config.AppConfigK;
import com.ralletix.ma.module.base.util.AppPath;
import com.ralletix.ma.module.media.MediaItemModel;
import com.ralletix.ma.module.media.MediaLoadUtil;
import com.ralletix.ma.module.media.MediaReq;
import com.ralletix.ma.module.media.MediaUtil;
import com.ralletix.ma.module.media.activity.MediaBrowseActivity;
import com.ralletix.ma.module.media.bean.MediaBean;
import com.ralletix.ma.module.media.bean.MediaDLRule;
import com.ralletix.ma.module.media.bean.MediaOwnerType;
import com.ralletix.ma.module.media.enums.MediaType;
import com.ralletix.ma.module.media.view.MediaOperateGrid;
import com.ralletix.ma.util.tool.AppLog;
import com.ralletix.ma.util.tool.anim.AnimTool;
import com.ralletix.ma.util.tool.app.AppUtil;
import com.ralletix.ma.util.view.group.WHRatioView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import uk.co.senab.photoview.PhotoView;

/**
 * 多媒体视图基础适配器
 * 此类集成了多媒体各个类型文件（视频、声音、图片、视频等等）的M视图.
 * 抽象<T>为多媒体类型，约束为多媒体实体基类MediaBean的子类，请使用MediaBean的子类.
 *
 */
@SuppressLint({ "InflateParams", "DefaultLocale" })
public class MediaBaseAdapter<T extends MediaBean> extends BaseAdapter {
    //#region 属性
	
	/**上下文.*/
	private Context context;
    /**布局加载器.*/
    private LayoutInflater inflater;
    /**多媒体实体列表.*/
    protected List<T> mediaList;
    /**选中多媒体实体列表.*/
    protected List<T> selectedList;
	/**多媒体下载规则设置.*/
    private MediaDLRule mediaDLRule;
	/** 正在下载的声音/视频文件，同一文件只下载一次 */
	private static final Set<String> downloadingFiles = Collections.synchronizedSet(new HashSet<String>());
	/**当前模式.*/
    private MediaItemModel model;
    // Width-to-height ratio given to WHRatioView cells when they are inflated; the default of 1
    // gives square cells.
    private float imageWHRatio = 1;
    /**多媒体显示标签.*/
    private String mediaLabel;
    /**多媒体显示标签样式.*/
    private int mediaLabelStyle;
    /**多媒体显示标签的背景图片资源ID.*/
    private int mediaLabelBg = -1;
    /**多媒体显示标签的文本样式.*/
    private int mediaLabelStyleReal = -1;
    /**视频文件大小上限(byte).*/
    private int maxVideoSize;
    /**是否浏览模式.*/
    private boolean isBrowse;
    /**是否挑选模式.*/
    private boolean isPick;
//#endregion
	
	//#region 构造函数
	/**构造函数.
	 * @param context 上下文
	 * @param dataList 绑定的多媒体实体列表
	 * @param model 模式
	 * @param mediaDLRule 多媒体下载规则设置
	 */
	public MediaBaseAdapter(Context context, List<T> dataList, MediaItemModel model, MediaDLRule mediaDLRule) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.mediaList = dataList;
		this.selectedList = new ArrayList<T>();
		this.model = model;
        // Flags come from the enum constant's name, matched case-insensitively: Browse sets
        // isBrowse, Pick_Single sets isPick, BrowsePick sets both and Show sets neither, so
        // renaming or adding a constant changes behaviour through its name.
        isBrowse = model.name().toLowerCase().contains("browse");
        isPick = model.name().toLowerCase().contains("pick");
        this.mediaDLRule = mediaDLRule;
        // A null rule falls back to one built for MediaOwnerType.REC, so later download calls
        // always receive a rule.
        if (this.mediaDLRule == null)
        	this.mediaDLRule = new MediaDLRule(MediaOwnerType.REC);
        
        // The configured limit is read in kilobytes with a default of 10 * 1024 and converted to
        // bytes, so the default gives 10240 * 1024 = 10,485,760 bytes; the product is an int, so
        // configured values above 2,097,151 kilobytes do not fit.
        maxVideoSize = AppConfig.mConfig.getInt(10 * 1024,
                AppConfigC.MEDIA.toString(), AppConfigK.MEDIA_VIDEOMAXFILESIZE.toString()) * 1024;
	}
	//#endregion
	
	//#region 方法
	//创建视图对象
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null mediaList gives a count of 0, so the list view never asks for a position here in
        // that case.
        return this.getMediaView(convertView, mediaList.get(position));
    }
    
    @Override
    public int getCount() {
        return mediaList == null ? 0 : mediaList.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
    
    @Override
    public Object getItem(int position) {
        // Positions at or past the end return null instead of throwing.
        if (mediaList == null || mediaList.size() <= position)
            return null;
        return mediaList.get(position);
    }
    
    /**取得多媒体视图对象.
     * @param convertView 支持重用的视图对象
     * @param media 多媒体实体
     * @return 多媒体视图对象
     */
    protected View getMediaView(View convertView, T media) {
    	// A view is reused only when its tag's class name equals this adapter's ViewHolder class
    	// name; untagged views and views tagged by other adapters are inflated anew.
    	ViewHolder holder = null;
        // 加载多媒体子视图
        if (convertView == null 
        		|| convertView.getTag() == null
        		|| !convertView.getTag().getClass().getName().equalsIgnoreCase(ViewHolder.class.getName())) {
        	//若视图对象或包含Holder对象为空，则创建
            convertView = inflater.inflate(R.layout.module_media_grid_item, null);
                        
            // Only a freshly inflated cell gets the adapter's ratio here; setView may overwrite it
            // afterwards for pick or browse mode.
            if (convertView instanceof WHRatioView) {
            	WHRatioView ratioView = ((WHRatioView) convertView);
            	float ratio = ratioView.getRatio();
                if (ratio != imageWHRatio)
                	ratioView.setRatio(imageWHRatio);
            }
            
            // The holder's constructor reads isBrowse, so it binds either the zoomable PhotoView
            // or the plain ImageView.
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
        	//若能重用视图对象，则取得Holder对象
            holder = (ViewHolder) convertView.getTag();
        }
        
        //初始化多媒体数据
        holder.setView(convertView, media);
        return convertView;
    }
    
    /**创建视图子项.
	 * @param parent 父视图容器
	 * @param labelResourceID 背景图片资源ID
	 * @return 视图子项
	 */
	protected WHRatioView getWHRatioView(ViewGroup parent, int labelResourceID) {
    	//构建视图对象
    	WHRatioView view = new WHRatioView(parent.getContext());
    	//设置视图对象布局参数
    	if (parent instanceof AbsListView) {
    		// The layout params type must match the parent container: an AbsListView parent needs
    		// AbsListView.LayoutParams, a RelativeLayout needs its own type, and any other parent
    		// gets the generic ones.
    		view.setLayoutParams(new AbsListView.LayoutParams(
    				AbsListView.LayoutParams.MATCH_PARENT, 
    				AbsListView.LayoutParams.MATCH_PARENT));
    	} else if(parent instanceof RelativeLayout) {
			view.setLayoutParams(new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, 
    				RelativeLayout.LayoutParams.MATCH_PARENT));
    	} else {
    		view.setLayoutParams(new ViewGroup.LayoutParams(
    				ViewGroup.LayoutParams.MATCH_PARENT, 
    				ViewGroup.LayoutParams.MATCH_PARENT));
    	}
    	
    	//构建相对布局图层
    	RelativeLayout layout = new RelativeLayout(parent.getContext());
    	// Two layers are stacked in a RelativeLayout: a full-size ImageView carrying the given
    	// background resource, then the label on top.
    	RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams(
    			RelativeLayout.LayoutParams.MATCH_PARENT, 
				RelativeLayout.LayoutParams.MATCH_PARENT);
    	//设置背景图片
    	ImageView bg = new ImageView(parent.getContext());
    	bg.setBackgroundResource(labelResourceID);
    	layout.addView(bg, rparams);
    	
    	//创建标签视图
    	View labelView = inflater.inflate(R.layout.module_media_grid_item, null);
    	// The label TextView is taken from a freshly inflated grid item and detached from that
    	// item first, because a view can have only one parent and addView would otherwise throw;
    	// setLabel then runs with null media, so only the adapter-wide mediaLabel can appear.
    	TextView tvLabel = new ViewHolder(labelView).tvLabel;
    	((ViewGroup)tvLabel.getParent()).removeView(tvLabel);
    	//处理显示标签
    	setLabel(tvLabel, null);
    	// The label is sized to its text and pinned to the bottom-right corner of the layer.
    	rparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		rparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
    	layout.addView(tvLabel, rparams);
    	
    	//向视图中增加相对布局图层
    	view.addView(layout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    	
    	//指定宽高比
    	view.setRatio(imageWHRatio);
    	
    	return view;
    }
    
    /**处理显示标签.
     */
    private void setLabel(TextView tvLabel, T media) {
    	// A per-item label wins over the adapter label: a media labelled "HD" shows "HD" even if
    	// mediaLabel is "GIF"; with neither set, the TextView is set to GONE so it takes no space.
    	String label = null;
    	if (media != null && !LDStr.isNull(media.getLabel()))
    		label = media.getLabel();
    	else if (!LDStr.isNull(mediaLabel))
    		label = mediaLabel;
    	
    	// The style is resolved lazily the first time a label is shown, and again after each
    	// setMediaLabelStyle call, which resets mediaLabelStyleReal to -1.
    	if (!LDStr.isNull(label)) {
			//若标签内容不为空，则设置
			
			//处理标签样式
			if (mediaLabelStyleReal == -1)
				initLabelStyle();
			
			//设置标签背景
			tvLabel.setBackgroundResource(mediaLabelBg);
			//设置标签文本样式
			tvLabel.setTextAppearance(tvLabel.getContext(), mediaLabelStyleReal);
			
    		//显示标签
    		tvLabel.setVisibility(View.VISIBLE);
			tvLabel.setText(label);
    	} else {
    		//隐藏标签
    		tvLabel.setVisibility(View.GONE);
    	}
    }
    
    /**初始化多媒体标签样式.
     */
    private void initLabelStyle() {
    	//处理标签文本样式
		int style = mediaLabelStyle;
		// Values 0 and 1 pick the built-in black and white styles; any other value is used as a
		// style resource ID as it stands.
		if (mediaLabelStyle == 0)
			style = R.style.module_media_styles_item_label_black;
		else if (mediaLabelStyle == 1)
			style = R.style.module_media_styles_item_label_white;
		mediaLabelStyleReal = style;
		
		//处理标签背景图片
		TypedArray a = context.obtainStyledAttributes(style, R.styleable.ViewBackgroundHelper);
		mediaLabelBg = a.getResourceId(R.styleable
				.ViewBackgroundHelper_android_background, R.drawable.module_media_shape_item_label_bg_black);
		a.recycle();
    }
    
    //#endregion

    //#region 成员属性
    
    public List<T> getMediaList() {
		return mediaList;
	}

    /**设置多媒体列表，此方法可立即通知刷新UI
     * @param mediaList 多媒体列表
     */
    public void setMediaList(List<T> mediaList) {
    	// The caller's list reference is kept as given, so later changes the caller makes to it
    	// show after the next notifyDataSetChanged.
    	this.mediaList = mediaList;
    	notifyDataSetChanged();
	}

	/**设置选中多媒体列表
	 * @param selectedList 选中多媒体列表
	 */
	public void setSelectedList(List<T> selectedList) {
		// Null becomes an empty list, so the selection click handler always has a list to add to
		// or remove from.
		if (selectedList == null)
			selectedList = new ArrayList<T>();
		this.selectedList = selectedList;
	}
	
	/**取得多媒体显示标签.
	 * 显示右下角，是一个固定的字符串，若媒体实体对象不指定标签，则使用此标签.
	 */
	public String getMediaLabel() {
		return mediaLabel;
	}

	/**设置多媒体显示标签.
	 * 显示右下角，是一个固定的字符串，若媒体实体对象不指定标签，则使用此标签.
	 * 默认不会显示标签，只有显式设置非空标签才会显示
	 * @param mediaLabel 多媒体显示标签
	 */
	public void setMediaLabel(String mediaLabel) {
		this.mediaLabel = mediaLabel;
	}

	/**取得多媒体标签文字样式.
	 */
	public int getMediaLabelStyle() {
		return mediaLabelStyle;
	}

	/**设置多媒体标签文字样式.
	 * <p>0、1使用内置样式，其他值视为样式资源ID</p>
	 * @param mediaLabelStyle 这里是在风格资源文件中自定义的标号
	 */
	public void setMediaLabelStyle(int mediaLabelStyle) {
		this.mediaLabelStyle = mediaLabelStyle;
		//修改后需要重新获取标签背景及文本样式，这里强制重置
		mediaLabelStyleReal = -1;
	}

	/**设置内部子视图的宽高比，若不设置则默认为1:1
	 * @param imageWHRatio 宽高比，参照{@link WHRatioView#setRatio(float ratio)}方法使用
	 */
	public void setImageWHRatio(float imageWHRatio) {
		// Only cells inflated after this call get the new ratio; cells that already exist keep
		// theirs.
		this.imageWHRatio = imageWHRatio;
	}

	//#endregion

	//#region 内部类
	/**
	 * 多媒体视图持有者（优化用).
	 */
	public class ViewHolder {
		/**文件展示区域.*/
        public ImageView ivImage2;
        /**
         * Set only in browse mode; otherwise ivImage2 is set and this field stays null, so callers
         * must choose between them with isBrowse, as setView does.
         */
        public PhotoView ivImage;
        /**区域覆盖层.*/
        public ImageView ivCoverSelected;
        /**按钮播放声音/视频.*/
        public ImageView ivPlay;
        /**挑选模式才有的选择层.*/
        public View vSelector;
        /**挑选模式才有的选择层2，为了增加点击区域.*/
        public View vSelectorRect;
        /**加载进度显示层.*/
        public ProgressBar pbLoading;
        /**标签视图，处理标签显示逻辑.*/
        private TextView tvLabel;
        
        /**构造函数
         * @param view 构建后的视图对象
         */
        public ViewHolder(View view) {
        	//初始化视图对象
			if (isBrowse) {
				ivImage = (PhotoView) view.findViewById(R.id.model_media_grid_item_ivImage);
				ivImage.setVisibility(View.VISIBLE);
			} else {
				ivImage2 = (ImageView) view.findViewById(R.id.model_media_grid_item_ivImage2);
				ivImage2.setVisibility(View.VISIBLE);
			}
		                
            // These views are looked up in every mode.
            ivPlay = (ImageView) view.findViewById(R.id.model_media_grid_item_ivPlay);
        	ivCoverSelected = (ImageView) view.findViewById(R.id.model_media_grid_item_ivCoverSelected);
        	vSelector = view.findViewById(R.id.model_media_grid_item_vSelector);
            vSelectorRect = view.findViewById(R.id.model_media_grid_item_vSelectorRect);
            pbLoading = (ProgressBar) view.findViewById(R.id.model_media_grid_item_pbLoading);        	
            tvLabel = (TextView) view.findViewById(R.id.model_media_grid_item_tvLabel);
        }
        
        public void setView(View view, final T media) {
        	boolean isBrowse = MediaBaseAdapter.this.isBrowse;
        	boolean isPick = MediaBaseAdapter.this.isPick;
        	
        	try {
        		// Every optional overlay is hidden first because the cell may be recycled from
        		// another media; later branches turn on only what this media needs.
        		ivPlay.setVisibility(View.GONE);
				ivCoverSelected.setVisibility(View.GONE);
				vSelector.setVisibility(View.GONE);
				pbLoading.setVisibility(View.GONE);
            	
        		if (isPick) {
            		//挑选模式
            		if (view instanceof WHRatioView)
            			((WHRatioView) view).setRatio(1);
            		
        			if (model != MediaItemModel.Pick_Single) {
    	        		vSelector.setVisibility(View.VISIBLE);
    					vSelector.setSelected(media.isSelected);
    					ivCoverSelected.setVisibility(media.isSelected ? View.VISIBLE : View.GONE);
                		//如果不是单选，给选择层添加事件
                		vSelectorRect.setOnClickListener(new View.OnClickListener() {
		    				@Override
		    				public void onClick(View v) {
		    					// Example: with pickableMediaCount 9 and pickedMediaCount 9,
		    					// tapping an unselected item shows the over-limit toast and
		    					// changes nothing; deselecting is never limited, and a maximum of
		    					// 0 or less means no limit.
		    					boolean selected = !media.isSelected;
		    					// 检查可挑选数量上限
		    					int selectMax = MediaOperateGrid.pickableMediaCount; 
		    					if (selected && selectMax > 0) {
			    					int selectedCount = MediaOperateGrid.pickedMediaCount;
				    				if (selectedCount >= selectMax) {
				    					Toast.makeText(context, 
				    							String.format(context.getString(
				    									R.string.module_media_string_over_restcount), 
				    									selectMax),
	                                    		Toast.LENGTH_SHORT).show();
				    					return;
				    				}
		    					} 
		    					// The flag, the selector state and the cover overlay change
		    					// together, so the cell shows the new state at once.
		    					media.isSelected = selected;
		    					vSelector.setSelected(selected);
	                        	ivCoverSelected.setVisibility(selected ? View.VISIBLE : View.GONE);
		    					
		    					if (selected) {
		    						// 选中
		    						if (selectedList != null) {
		    							selectedList.add(media);
		                        		// The static counter is shared by every adapter and is
		                        		// kept in step with selectedList; it changes only when the
		                        		// list is present.
		                        		MediaOperateGrid.pickedMediaCount++;
		    						}

		    						AnimTool.runScaleAnim(vSelector, null);
		    					} else {
		    						// 未选中
		    						if (selectedList != null) {
		    							selectedList.remove(media);
		                        		MediaOperateGrid.pickedMediaCount--;
		    						}
		    					}
		    				}
		    			});
        			}
            	}
        		
        		// The browse branch runs after the pick branch, so in BrowsePick mode the ratio of
        		// -1 set here replaces the 1 set for picking.
        		if (isBrowse) {
        			//浏览模式
        			//适应屏幕显示
        			this.ivImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        			//修改播放按钮大小
        			ViewGroup.LayoutParams lp = ivPlay.getLayoutParams();
        			// 80 dp converted to pixels for the current display density.
        			lp.width = AppUtil.dip2px(80);
        			lp.height = AppUtil.dip2px(80);
        			ivPlay.setLayoutParams(lp);
        			if (view instanceof WHRatioView)
        				((WHRatioView) view).setRatio(-1);
        		}
        		
            	if (media.getType() == MediaType.PHOTO.typeID()) {
					// 照片
					if (isBrowse)
						ivImage.setZoomable(true);
            		if (isPick) {
                		// In pick mode photos come only from local files, with no download rule
                		// and no progress bar.
                		MediaLoadUtil.loadPhotoImageLocal(isBrowse ? ivImage : ivImage2, media);
            		} else {
    	            	// Other modes pass the download rule and pbLoading, and the last flag is
    	            	// true only for the Show model.
    	            	MediaLoadUtil.loadPhotoImage(isBrowse ? ivImage : ivImage2, 
    	            			media, mediaDLRule, pbLoading, model == MediaItemModel.Show);
    					}
    			} else {
    				// 声音/视频，分为本地和线上
    				final ImageView ivImage = isBrowse ? this.ivImage : ivImage2;
    				// The tag records which media this image view currently shows; the download
    				// callback compares it to avoid updating a cell that now shows something else.
    				ivImage.setTag(media);
    				// With no local path but a URL, the path is derived as the media directory
    				// string followed by the URL, e.g. URL "a/b.mp4" gives MEDIADIR + "a/b.mp4".
    				if (TextUtils.isEmpty(media.getFile()) 
    						&& !TextUtils.isEmpty(media.getUrl()))
    					media.setFile(AppPath.MEDIADIR.toString() + media.getUrl());
    				// A missing path or missing file starts a download; the thumbnail and play
    				// button are still loaded straight after.
    				if (TextUtils.isEmpty(media.getFile())
    						|| !new File(media.getFile()).exists()) {
    					// 线上模式
    					downloadSoundVideo(media, isBrowse);
    				}
    				MediaLoadUtil.loadVideoSoundImage(ivImage, media, 
    						ivPlay, isBrowse, getPlayOnClickListener(media, isBrowse));
            	}
        		
        		//显示标签
        		setLabel(tvLabel, media);
            } catch (Exception ex) {
            	// Errors while binding are logged, and the cell stays as far as it was filled.
            	AppLog.error(getClass(), "[setView]" + ex.getMessage(), ex);
            }
        }
        
        /**
         * On each click the local path is derived the same way as in setView; an existing file
         * opens after the play button's scale animation, otherwise a download starts.
         */
        private View.OnClickListener getPlayOnClickListener(final MediaBean media, final boolean isBrowse) {
        	View.OnClickListener listener = new View.OnClickListener() {
	    		@Override
	    		public void onClick(View v) {
    				if (TextUtils.isEmpty(media.getFile())
    						&& !TextUtils.isEmpty(media.getUrl()))
    					media.setFile(AppPath.MEDIADIR.toString() + media.getUrl());
    				
	    			if (!TextUtils.isEmpty(media.getFile()) 
	    					&& new File(media.getFile()).exists()) {
	    				AnimTool.runScaleAnim(ivPlay, new AnimatorListenerAdapter() {
							@Override
							public void onAnimationEnd(Animator animation) {
								// The file is checked again when the animation ends, and the
								// listener removes itself from the animator once it has run.
								File file = new File(media.getFile());
								if (file.exists())
	        	    				MediaUtil.openMedia(inflater.getContext(), file);
								animation.removeListener(this);
							}
						});
	    			} else
	    				downloadSoundVideo(media, isBrowse);
	    		}
	    	};
        	
        	return listener;
        }
        
        /**下载声音或视频
    	 * @param media 音频/声音多媒体实体
         * @param isBrowse 是否浏览
    	 */
    	public void downloadSoundVideo(final MediaBean media, final boolean isBrowse) {
    		// Set.add returns false when the path is already present, so a second call for a file
    		// still downloading returns at once without touching the progress bar.
    		if (!downloadingFiles.add(media.getFile())) {
    			return;
    		}
    		try {
				pbLoading.setVisibility(View.VISIBLE);
				// The download runs off the UI thread; all view changes go back through View.post.
				new Thread() {
	    			@Override
	    			public void run() {
	    				boolean downloaded = MediaReq.download(media, mediaDLRule);
	    				// The path leaves the shared set before the result is handled, on success
	    				// or failure, so a later tap can try again.
	    				downloadingFiles.remove(media.getFile());
	    				if (downloaded) {
	    					// 扫描媒体
	    		    		MediaUtil.scanMedia(AppUtil.getContext(), media.getFile());
	    		    		final ImageView image = isBrowse ? ivImage : ivImage2;
	    		    		image.post(new Runnable() {
								@Override
								public void run() {
									// If the image view now shows another media, the result is
									// dropped, leaving that cell's progress bar as the other media
									// set it.
									if (!media.equals(image.getTag()))
				    					return;
									pbLoading.setVisibility(View.GONE);
									MediaLoadUtil.loadVideoSoundImage(image, media, 
											ivPlay, isBrowse, getPlayOnClickListener(media, isBrowse));
		    						
				                    // Sets the browse activity's hasMediaDownloaded flag when this
				                    // adapter runs inside it.
				                    if(context instanceof MediaBrowseActivity)
		                            	((MediaBrowseActivity)context).hasMediaDownloaded = true; 
								}
							});
	    				} else {
	    					// 下载失败
	    					ImageView image = isBrowse ? ivImage : ivImage2;
	    					image.post(new Runnable() {
								@Override
								public void run() {
									pbLoading.setVisibility(View.GONE);
								}
							});
	    				}
	    			}
	    		}.start();
	    	} catch (Exception e) {
	    		// Only exceptions raised while starting the thread reach this block; exceptions
	    		// inside run are not caught here.
	    		Toast.makeText(context, "多媒体下载失败.", Toast.LENGTH_SHORT).show();
	    		String url = media.getUrl();
	    		AppLog.error(MediaBaseAdapter.class, "下载多媒体[" + url + "]时发生内部错误", e);
	    	}
    	}
        
    }
	//#endregion
}
