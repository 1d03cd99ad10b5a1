/*
 * A concurrent map whose String keys are stored upper-cased, so lookups ignore case, with a
 * parallel keyList recording each key once in first-insertion order. Composite keys come from
 * formatKey, which joins the varargs parts with keySpliter; puts, gets, removes and containsKeys
 * route through it. The prefix methods and getByIdx read keyList rather than the map, so every
 * mutation path must update keyList and the map together or index and prefix lookups drift from
 * the stored entries.
 */
package com.qualelin.ma.util.java.bean;

import com.qualelin.ma.util.java.LDConvert;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 线程安全 有序 支持key为组合形式
 */
public class KVMap<K, V> extends ConcurrentHashMap<String, V> {
	private static final long serialVersionUID = -9175469347836060339L;
	private String keySpliter = "_";
	/**
	 * Re-putting an existing key does not move or repeat it here.
	 */
	private List<String> keyList = Collections.synchronizedList(new ArrayList<String>());

	public KVMap() {
		super();
	}

	/**
	 * @param keySpliter
	 */
	public KVMap(String keySpliter) {
		this();
		this.keySpliter = keySpliter;
	}

	/*
	 * (non Javadoc)
	 * 
	 * @Title: containsKey
	 * 
	 * @param key
	 * 
	 * @return
	 * 
	 * @see java.util.concurrent.ConcurrentHashMap#containsKey(java.lang.Object)
	 */
	@Override
	public boolean containsKey(Object key) {
		if (key == null) {
			return false;
		}
		return super.containsKey(key.toString().toUpperCase());
	}

	public boolean containsKeys(K... keys) {
		return super.containsKey(formatKey(keys));
	}

	/**
	 * 查询key前缀
	 * 
	 * @param key
	 * @return
	 */
	public boolean containsKeyPrefix(final K key) {
		for (String keyS : keyList) {
			// With prefix "a", a stored key containing the separator must start with "A_", one
			// without it need only start with "A"; so "A_B" and "AB" match but "ABC_D" does not.
			if (keyS.startsWith(key.toString().toUpperCase() + (keyS.contains(keySpliter) ? keySpliter : ""))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 按key前缀提取子集
	 * 
	 * @param key
	 * @return
	 */
	public KVMap<K, V> getSubMap(final K key) {
		KVMap<K, V> subMap = new KVMap<K, V>(keySpliter);
		if (keyList != null) {
			for (int i = 0; i < keyList.size(); i++) {
				String keyS = keyList.get(i);
				if (keyS.startsWith(key.toString().toUpperCase() + (keyS.contains(keySpliter) ? keySpliter : ""))) {
					// Keys are copied already upper-cased, so the sub-map keeps them in this map's
					// order.
					subMap.put(keyS, get(keyS));
				}
			}
		}
		return subMap;
	}

	/**
	 * 按key前缀提取子集key
	 * 
	 * @param key
	 * @return
	 */
	public List<String> getKeys(final K key) {
		List<String> keySubKeys = new ArrayList<>();
		if (keyList != null) {
			for (int i = 0; i < keyList.size(); i++) {
				String keyS = keyList.get(i);
				if (keyS.startsWith(key.toString().toUpperCase() + (keyS.contains(keySpliter) ? keySpliter : ""))) {
					keySubKeys.add(keyS);
				}
			}
		}
		return keySubKeys;
	}

	/**
	 * 按插入顺序索引获取数据
	 * 
	 * @return
	 */
	public V getByIdx(int idx) {
		// Out-of-range indices return null rather than throwing.
		if (idx < 0 || keyList == null || idx >= keyList.size()) {
			return null;
		}
		return super.get(keyList.get(idx));
	}

	/*
	 * (non Javadoc)
	 * 
	 * @Title: get
	 * 
	 * @param key
	 * 
	 * @return
	 * 
	 * @see java.util.concurrent.ConcurrentHashMap#get(java.lang.Object)
	 */
	@Override
	public V get(Object key) {
		if (key == null) {
			return null;
		}
		return super.get(key.toString().toUpperCase());
	}

	public V gets(K... keys) {
		return super.get(formatKey(keys));
	}

	/*
	 * (non Javadoc)
	 * 
	 * @Title: put
	 * 
	 * @param key
	 * 
	 * @param value
	 * 
	 * @return
	 * 
	 * @see java.util.concurrent.ConcurrentHashMap#put(java.lang.Object,
	 * java.lang.Object)
	 */
	@Override
	public V put(String key, V value) {
		if (key == null) {
			return super.put(null, value);
		}
		if (keyList == null) {
			keyList = Collections.synchronizedList(new ArrayList<String>());
		}
		key = key.toUpperCase();
		// Locking keyList makes the presence check, the append and the map write one step against
		// other puts, so concurrent puts of a new key record it only once.
		synchronized (keyList) {
			if (!super.containsKey(key)) {
				keyList.add(key);
			}
			return super.put(key, value);
		}
	}

	/**
	 * 将key组合情况下实现存储
	 * 
	 * @param value
	 * @param keys
	 */
	public void puts(V value, K... keys) {
		put(formatKey(keys), value);
	}

	/*
	 * (non Javadoc)
	 * 
	 * @Title: putAll
	 * 
	 * @param m
	 * 
	 * @see java.util.concurrent.ConcurrentHashMap#putAll(java.util.Map)
	 */
	@Override
	public void putAll(Map<? extends String, ? extends V> m) {
		// A KVMap argument's key list is replayed so the entries keep their insertion order; any
		// other map is put in its own order.
		List<String> keys = m instanceof KVMap ? ((KVMap<?, ?>) m).keyList() : new ArrayList<String>(m.keySet());
		// Each entry goes through put, so keys are upper-cased and appended to keyList.
		for (String key : keys) {
			put(key, m.get(key));
		}
	}

	/*
	 * (non Javadoc)
	 * 
	 * @Title: replace
	 * 
	 * @param key
	 * 
	 * @param value
	 * 
	 * @return
	 * 
	 * @see java.util.concurrent.ConcurrentHashMap#replace(java.lang.Object,
	 * java.lang.Object)
	 */
	@Override
	public V replace(String key, V value) {
		// keyList is left alone because replace only changes keys already present.
		return super.replace(key.toUpperCase(), value);
	}

	/*
	 * (non Javadoc)
	 * 
	 * @Title: clear
	 * 
	 * @see java.util.concurrent.ConcurrentHashMap#clear()
	 */
	@Override
	public void clear() {
		if (keyList != null) {
			keyList.clear();
		}
		super.clear();
	}

	public V removes(K... keys) {
		return remove(formatKey(keys));
	}

	/*
	 * (non Javadoc)
	 * 
	 * @Title: remove
	 * 
	 * @param key
	 * 
	 * @return
	 * 
	 * @see java.util.concurrent.ConcurrentHashMap#remove(java.lang.Object)
	 */
	@Override
	public V remove(Object key) {
		if (key == null) {
			return null;
		}
		String keyS = key.toString().toUpperCase();
		if (keyList != null) {
			for (int i = 0; i < keyList.size(); i++) {
				// Only the first match is dropped, which suffices because put never lists a key
				// twice.
				if (keyList.get(i).equals(keyS)) {
					keyList.remove(i);
					break;
				}
			}
		}
		return super.remove(keyS);
	}

	/*
	 * (non Javadoc)
	 * 
	 * @Title: remove
	 * 
	 * @param key
	 * 
	 * @param value
	 * 
	 * @return
	 * 
	 * @see java.util.concurrent.ConcurrentHashMap#remove(java.lang.Object,
	 * java.lang.Object)
	 */
	@Override
	public boolean remove(Object key, Object value) {
		if (key == null) {
			return false;
		}
		String keyS = key.toString().toUpperCase();
		// keyList is touched only when the base map actually removed the pair, so a value mismatch
		// keeps the key listed.
		boolean removed = super.remove(keyS, value);
		if (removed && keyList != null) {
			for (int i = 0; i < keyList.size(); i++) {
				if (keyList.get(i).equals(keyS)) {
					keyList.remove(i);
					break;
				}
			}
		}
		return removed;
	}

	/**
	 * 移除key前缀对应全部数据
	 * 
	 * @param key
	 * @return 移除的数量
	 */
	public int removeAll(final K key) {
		int size = 0;
		if (keyList != null) {
			int listSize = keyList.size();
			for (int i = 0; i < listSize; i++) {
				String keyS = keyList.get(i);
				if (keyS.startsWith(key.toString().toUpperCase() + (keyS.contains(keySpliter) ? keySpliter : ""))) {
					// After removing index i the loop steps i back and shrinks the bound, so the
					// next key, now shifted into slot i, is not skipped.
					keyList.remove(i);
					listSize--;
					i--;
					super.remove(keyS);
					size++;
				}
			}
		}
		return size;
	}

	/**
	 * 获取keyset列表
	 * 
	 * @return
	 */
	public List<String> keyList() {
		if (keyList == null) {
			keyList = Collections.synchronizedList(new ArrayList<String>());
		}
		return keyList;
	}

	/**
	 * 通过key获取信息
	 * 
	 * @param keys
	 * @return
	 */
	public String getString(K... keys) {

		// Any exception while building the key or converting the value yields null instead of
		// propagating.
		try {
			V packObj = super.get(formatKey(keys));
			if (packObj == null) {
				return null;
			}
			return packObj.toString();
		} catch (Exception e) {
		}
		return null;
	}

	public boolean getBoolean(boolean defaultValue, K... keys) {
		// The typed getters hand the text, possibly null, and the default to LDConvert.
		return LDConvert.parseBoolean(getString(keys), defaultValue);
	}

	public int getInt(int defaultValue, K... keys) {
		return LDConvert.parseInt(getString(keys), defaultValue);
	}

	public double getDouble(double defaultValue, K... keys) {
		return LDConvert.parseDouble(getString(keys), defaultValue);
	}

	public Date getDate(Date defaultValue, K... keys) {
		return LDConvert.parseDate(getString(keys), defaultValue);

	}

	public long getLong(long defaultValue, K... keys) {

		return LDConvert.parseLong(getString(keys), defaultValue);
	}

	public String formatKey(K... keys) {
		if (keys == null || keys.length == 0) {
			return null;
		}
		try {
			String keyre = null;
			for (K kobj : keys) {
				// Null and empty parts are skipped without leaving a gap: ("a", null, "b") gives
				// "A_B" with the default separator, and all-skipped parts give null.
				if (kobj == null || "".equals(kobj)) {
					continue;
				}
				if (keyre == null) {
					keyre = kobj.toString().toUpperCase();
				} else {
					keyre = keyre + keySpliter + kobj.toString().toUpperCase();
				}
			}
			return keyre;
		} catch (Exception e) {
		}
		return null;
	}

}
