/*
 * Sorts a List in place with quicksort, ordering by the comparator given at construction,
 * ascending or descending per call. partition moves the first element of a range to its final slot
 * and quickSorter recurses on both sides, moving elements only through set.
 */
package com.qualelin.ma.util.java;

import java.util.Comparator;
import java.util.List;

public class LDSorter<T> {
	private Comparator<T> comparator;

	public LDSorter(Comparator<T> comparator) {
		this.comparator = comparator;
	}

	/**
	 * @desp 快速排序
	 * @param array
	 * @param isAscend
	 *            是否是升序
	 */
	public void sort(List<T> array, boolean isAscend) {
		if (null == array || array.size() <= 1)
			return;

		sort(array, 0, array.size() - 1, isAscend);
	}

	/**
	 * @param array
	 * @param left
	 * @param right
	 * @param isAscend
	 *            是否是升序排列
	 */
	public void sort(List<T> array, int left, int right, boolean isAscend) {
		if (right <= left) {
			return;
		}
		// An out-of-order pair is swapped and finished here; an ordered pair falls through to
		// quickSorter, which leaves it unchanged.
		if (right == left + 1) {
			if (true == isAscend) {
				if (comparator.compare(array.get(left), array.get(right)) > 0) {
					swap(array, left, right);
					return;
				}
			} else {
				if (comparator.compare(array.get(left), array.get(right)) < 0) {
					swap(array, left, right);
					return;
				}
			}
		}
		quickSorter(array, left, right, isAscend);
	}

	private int partition(List<T> array, int left, int right, boolean isAscend) {
		// The first element is the pivot; scans alternate from the right and left, swapping each
		// misplaced element into the other cursor's slot. Ascending [3,1,2]: 2 is swapped to the
		// front giving [2,1,3], left runs to index 2, and 2 is returned with the pivot there.
		T pivot = array.get(left);

		while (left < right) {
			if (true == isAscend) {

				while (left < right && comparator.compare(array.get(right), pivot) >= 0) {
					right--;
				}
			} else {

				while (left < right && comparator.compare(array.get(right), pivot) <= 0) {
					right--;
				}
			}
			if (left != right) {
				swap(array, left, right);
				left = left + 1;
			}
			if (true == isAscend) {

				while (left < right && comparator.compare(array.get(left), pivot) <= 0) {
					left++;
				}
			} else {

				while (left < right && comparator.compare(array.get(left), pivot) >= 0) {
					left++;
				}
			}
			if (left != right) {
				swap(array, left, right);
				right = right - 1;
			}
		}
		return left;
	}

	private void quickSorter(List<T> array, int left, int right, boolean isAscend) {
		if (left >= right) {
			return;
		} else {
			int p = partition(array, left, right, isAscend);
			quickSorter(array, left, p - 1, isAscend);
			quickSorter(array, p + 1, right, isAscend);
		}
	}

	private void swap(List<T> array, int src, int dst) {
		T temp = array.get(src);
		array.set(src, array.get(dst));
		array.set(dst, temp);
	}

}
