/*
 * Tests DBUtil on a temporary SQLite file: tables are created and migrated with checkAndUpdateDB,
 * and rows are written and read through a typed DBUtil. ItemBean has a two-field primary key.
 * ItemBean2 maps to the same table with one more field, which drives the migration step.
 */
package com.ralletix.ma.util.tool.sqllite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralletix.ma.util.tool.sqllite.annotations.DBPrimaryKey;
import com.ralletix.ma.util.tool.sqllite.annotations.DBTableName;
import com.ralletix.ma.util.tool.sqllite.bean.BaseBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DBUtilTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Code and made together form the key, so saving an equal pair replaces a row.
	 */
	@DBTableName("Item")
	public static class ItemBean extends BaseBean {
		@DBPrimaryKey
		private String code;
		@DBPrimaryKey
		private Date made;
		private String note;

		public String getCode() { return code; }
		public void setCode(String code) { this.code = code; }
		public Date getMade() { return made; }
		public void setMade(Date made) { this.made = made; }
		public String getNote() { return note; }
		public void setNote(String note) { this.note = note; }
	}

	/**
	 * Same table name as ItemBean, so checking it runs against the table ItemBean made.
	 */
	@DBTableName("Item")
	public static class ItemBean2 extends ItemBean {
		private int amount;

		public int getAmount() { return amount; }
		public void setAmount(int amount) { this.amount = amount; }
	}

	private ItemBean item(String code, String note) {
		ItemBean b = new ItemBean();
		b.setCode(code);
		// A fixed date keeps keys equal for items with the same code.
		b.setMade(new Date(1700000000000L));
		b.setNote(note);
		return b;
	}

	@Test
	public void beansPersistAndMigrate() throws Exception {
		String db = new File(tmp.getRoot(), "data.db").getPath();
		// 1 is expected on the first check of a new table and 0 when nothing changed.
		assertEquals(1, DBUtil.checkAndUpdateDB(db, ItemBean.class));
		assertEquals(0, DBUtil.checkAndUpdateDB(db, ItemBean.class));
		DBUtil<ItemBean> util = new DBUtil<>(ItemBean.class, db);
		// The code holds parentheses and a quote, checking they are stored and matched back
		// intact.
		assertTrue(util.insert(item("a(1)'x", "first")));
		assertTrue(util.insert(item("b", "other")));
		// save replaces the row with the same (encoded string, formatted date) key
		assertTrue(util.save(item("a(1)'x", "second")));
		assertEquals(2, util.getCount(null));
		List<ItemBean> list = util.getBeanList("Note='second'", null);
		assertEquals(1, list.size());
		assertEquals("a(1)'x", list.get(0).getCode());
		assertEquals(1700000000000L, list.get(0).getMade().getTime());
		assertTrue(util.delete(item("b", null)));
		assertEquals(1, util.getCount(null));

		// a batch save where one replaced bean cannot be written keeps that bean's old row
		assertTrue(DBUtil.execSQL("CREATE TRIGGER refuse BEFORE INSERT ON Item WHEN NEW.Note = 'bad'"
				+ " BEGIN SELECT RAISE(ABORT, 'refused'); END", db));
		// The trigger aborts writing the 'bad' note, so the batch save returns -1 and the old
		// 'second' row stays.
		assertEquals(-1, util.save(java.util.Arrays.asList(item("c", "fine"), item("a(1)'x", "bad"))));
		assertEquals(1, util.getCount("Note='second'"));
		DBUtil.execSQL("DROP TRIGGER refuse", db);

		// The check with the extra field returns 2 and keeps the existing row's note.
		assertEquals(2, DBUtil.checkAndUpdateDB(db, ItemBean2.class));
		List<ItemBean2> moved = new DBUtil<>(ItemBean2.class, db).getBeanList(null, null);
		assertEquals("second", moved.get(0).getNote());

		// a bean type without a no-argument constructor still has its fields
		assertEquals(1, DBUtil.checkAndUpdateDB(db, Sealed.class));
	}

	@DBTableName("Sealed")
	public static class Sealed extends BaseBean {
		public Sealed(int id) {
			setID(id);
		}
	}
}
