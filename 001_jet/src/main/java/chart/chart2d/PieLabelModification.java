/*
 * Works out where the value labels of pie slices that sit outside their slice should be drawn so
 * that they stay inside the chart bounds and do not overlap. divideLabels splits the labels into a
 * left and a right list of (slice index, label position) pairs, and sortLabels orders each list by
 * the vertical position of its slice's middle point. setLabelsLocation then restacks the labels
 * vertically, or adjustLabelLocation staggers them sideways, and either returns one position per
 * slice, with null for slices whose label is not placed. islabelovrlap runs the split and sort
 * first and marks them done, so the two placement methods skip that step afterwards.
 */
package chart.chart2d;

import chart.ChartEnv;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.Arc2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;

/**
 * The PieLabelModification class implements label and related methods
 */
public class PieLabelModification {

	/**
	 * Own list holding the same arc objects as the caller's list, so later removals from the
	 * caller's list do not change it.
	 */
	private ArrayList pieArcs;
	/**
	 * Label width plus one for each slice, or 0 where the slice or its label is null; filled by
	 * setLabelsWidth and indexed by slice index.
	 */
	private ArrayList labelWidths;
	private int labelGap;
	Rectangle bounds;
	private int arcCount;
	private Arc2D fullArc;
	/**
	 * Tallest label height plus labelGap; this is the vertical step used to stack labels.
	 */
	private int labelHeight = 0;
	private float maxLabelNum;
	private Point2D.Double origin; // pie origin point
	private Point2D.Double[] cutPoints;
	/**
	 * Both lists alternate an Integer slice index with that slice's label position, so the pair
	 * for the k-th label sits at indexes 2k and 2k+1.
	 */
	private ArrayList leftLabels, rightLabels;
	/**
	 * Number of labels that fit on one side, as computed by getMaxLayLabelNum.
	 */
	private int maxVisibleLabels = 0;
	/**
	 * Set by islabelovrlap so that the placement methods do not split and sort the labels a second
	 * time.
	 */
	private boolean labelsSorted = false;
	private boolean evenSlot, oddSlot;

	public PieLabelModification(ArrayList pieArcs, int labelGap,
			Rectangle bounds, float maxLabelNum, Point2D.Double origin,
			int chartID, int itemCount, int maxSlots) {

		// Copying into a fresh list means the later calls never change the caller's list.
		this.pieArcs = new ArrayList();
		this.pieArcs.addAll(pieArcs);
		this.labelGap = labelGap;
		this.bounds = bounds;
		// arcCount must be set before setLabelHeight, because that method loops up to it.
		arcCount = pieArcs.size();
		setLabelHeight();
		this.maxLabelNum = maxLabelNum;
		this.origin = origin;
		captureFullArc();

		// A single slot sets both flags; otherwise the chart's position modulo maxSlots decides.
		// For example, with maxSlots 3, chartID 3 gives evenSlot, chartID 5 gives oddSlot and
		// chartID 4 gives neither.
		if (maxSlots == 1) {
			evenSlot = true;
			oddSlot = true;
		} else if (chartID % maxSlots == 0) {
			evenSlot = true;
			oddSlot = false;
		} else if (chartID % maxSlots == maxSlots - 1) {
			oddSlot = true;
			evenSlot = false;
		} else {
			evenSlot = false;
			oddSlot = false;
		}

	}

	// Is there possibility of labels overlapping
	public boolean islabelovrlap() {
		// Splits and sorts the labels, then marks them as sorted, so the lists keep that order for
		// a later setLabelsLocation or adjustLabelLocation call.
		divideLabels();
		sortLabels();
		labelsSorted = true;
		Point2D.Double p, pr = null;
		int i;
		int diff;
		if (leftLabels == null && rightLabels == null)
			return false;

		if (leftLabels != null) {
			// The extra increment inside the loop moves i two steps per pass, so only the position
			// entries at odd indexes are read. Two consecutive labels less than labelHeight apart
			// count as overlapping.
			for (i = 0; i < leftLabels.size(); i++) {

				i++;
				p = (Point2D.Double) leftLabels.get(i);

				if (pr != null && p != null) {
					diff = labelHeight;
					if ((int) (p.y - pr.y) < diff)
						return true;
				}
				pr = p;
			}
		}

		// The comparison chain restarts here, so the last left label is never compared with the
		// first right label.
		pr = null;

		if (rightLabels != null) {

			for (i = 0; i < rightLabels.size(); i++) {

				i++;
				p = (Point2D.Double) rightLabels.get(i);

				if (pr != null && p != null) {
					diff = labelHeight;
					if ((int) (p.y - pr.y) < diff)
						return true;
				}
				pr = p;
			}
		}

		return false;
	}

	/**
	 * Must run before setLabelX or the right-side bounds check in adjustLabelLocation, because
	 * both read labelWidths by slice index.
	 */
	public void setLabelsWidth() {
		labelWidths = new ArrayList();
		for (int i = 0; i < arcCount; i++) {
			if (pieArcs.get(i) != null
					&& ((Graph2DPieArc) pieArcs.get(i)).getValueLabel() != null) {
				int labelWidth = ((Graph2DPieArc) pieArcs.get(i))
						.getValueLabel().getLabelBaseDimension().width + 1;
				labelWidths.add(new Integer(labelWidth));
			} else
				labelWidths.add(new Integer(0));
		}
	}

	/**
	 * Takes the largest label height among the slices and adds labelGap to it, so labels stacked
	 * at this step keep at least that gap. Stays 0 when no slice has a label with a dimension.
	 */
	public void setLabelHeight() {
		Dimension labelDimension = null;
		labelHeight = 0;
		if (pieArcs != null) {
			for (int i = 0; i < arcCount; i++) {
				if (pieArcs.get(i) != null
						&& ((Graph2DPieArc) pieArcs.get(i)).getValueLabel() != null) {
					labelDimension = ((Graph2DPieArc) pieArcs.get(i))
							.getValueLabel().getLabelBaseDimension();
					if (labelDimension != null
							&& labelDimension.height + labelGap > labelHeight) {
						labelHeight = labelDimension.height + labelGap;
					}
				}
			}
		}
	}

	/**
	 * Uses a divisor of 1 when labelHeight is 0, which avoids a division by zero. For example, a
	 * bounds height of 300 and a labelHeight of 20 give 15 labels.
	 */
	public int getMaxLayLabelNum() {
		int i = 0;
		int labelsHei = 1;
		if (labelHeight > 0)
			labelsHei = labelHeight;
		return bounds.height / labelsHei;
	}

	/**
	 * Slices whose label lies inside the slice, or whose label position is null, are left out. A
	 * slice goes to the left list when its arc start point lies left of its arc middle point, and
	 * to the right list otherwise.
	 */
	public void divideLabels() {

		leftLabels = new ArrayList();
		rightLabels = new ArrayList();

		double leftHeight = 0;
		double rightHeight = 0;

		int i;
		for (i = 0; i < pieArcs.size(); i++) {
			if (pieArcs.get(i) != null
					&& !((Graph2DPieArc) pieArcs.get(i)).isLabelInSlice()) {
				Point2D.Double p = ((Graph2DPieArc) pieArcs.get(i))
						.getLabelPosition();
				if (pieArcs.get(i) != null && p != null) {
					if (((Graph2DPieArc) pieArcs.get(i)).getArcStrPoint().x < ((Graph2DPieArc) pieArcs
							.get(i)).getArcMiddlePoint().x) {
						leftLabels.add(new Integer(i));
						Point2D.Double temp = ((Graph2DPieArc) pieArcs.get(i))
								.getLabelPosition();
						leftLabels.add(temp);
					} else {
						rightLabels.add(new Integer(i));
						Point2D.Double temp = ((Graph2DPieArc) pieArcs.get(i))
								.getLabelPosition();
						rightLabels.add(temp);
					}
				}
			}
		}
	}

	/**
	 * Returns the even list index of the pair whose slice middle point has the smallest y. It
	 * returns 0 when the list is empty, so callers only use it on non-empty lists.
	 */
	public int getTopIndex(ArrayList sliceNum) {
		int top = 0;
		double most = Double.MAX_VALUE;
		double yarc = most;
		int yindex;
		for (int i = 0; i < sliceNum.size(); i += 2) {
			yindex = ((Integer) sliceNum.get(i)).intValue();
			yarc = ((Graph2DPieArc) pieArcs.get(yindex)).getArcMiddlePoint().y;
			if (yarc < most) {
				most = yarc;
				top = i;
			}
		}
		return top;
	}

	/**
	 * A selection sort: it keeps moving the pair with the smallest middle-point y into a temporary
	 * list, then puts those pairs back. Afterwards the first pair on each side belongs to the
	 * slice with the smallest y.
	 */
	public void sortLabels() {

		ArrayList templeft = new ArrayList();
		ArrayList tempright = new ArrayList();

		int top;
		Point2D.Double temp = null;
		Integer l = null;

		if (leftLabels != null) {
			while (leftLabels.size() > 0) {
				top = getTopIndex(leftLabels);
				l = (Integer) leftLabels.get(top);
				top++;
				temp = (Point2D.Double) leftLabels.get(top);
				templeft.add(l);
				templeft.add(temp);

				// After top++ the pair starts at top - 1; removing that index twice drops both the
				// index and the position.
				leftLabels.remove(top - 1);
				leftLabels.remove(top - 1);
			}

			leftLabels.clear();
			leftLabels.addAll(templeft);
			templeft.clear();
		}

		if (rightLabels != null) {
			while (rightLabels.size() > 0) {
				top = getTopIndex(rightLabels);
				l = (Integer) rightLabels.get(top);
				top++;
				temp = (Point2D.Double) rightLabels.get(top);
				tempright.add(l);
				tempright.add(temp);

				rightLabels.remove(top - 1);
				rightLabels.remove(top - 1);

			}
			rightLabels.clear();
			rightLabels.addAll(tempright);
			tempright.clear();
		}
	}

	/**
	 * Removes removeNumber pairs from the list in place, each time dropping the pair whose slice
	 * has the smallest absolute value. A null slice or null number counts as 0. Nothing is removed
	 * if the list holds fewer pairs than requested.
	 */
	public ArrayList cutLabels(ArrayList arc, int removeNumber) {
		if (arc == null)
			return arc;

		if (arc.size() / 2 < removeNumber)
			return arc;

		arcCount = pieArcs.size();
		double[] arcNumber = new double[arcCount];
		double small = 0;
		int index = -1;
		double number;
		int val;

		int listIndex;

		for (int i = 0; i < arcCount; i++) {
			if (((Graph2DPieArc) pieArcs.get(i)) != null
					&& ((Graph2DPieArc) pieArcs.get(i)).getNumber() != null)
				arcNumber[i] = Math.abs(((Graph2DPieArc) pieArcs.get(i))
						.getNumber().doubleValue());
			else
				arcNumber[i] = 0;
		}

		while (removeNumber > 0) {

			for (listIndex = 0; listIndex < arc.size(); listIndex += 2) {

				val = ((Integer) arc.get(listIndex)).intValue();

				number = arcNumber[val];

				// listIndex 0 resets small on each pass, so a minimum left over from an earlier
				// pass is not reused. On ties the earlier pair wins, because the comparison is
				// strict.
				if (listIndex == 0 || number < small) {
					small = number;
					index = listIndex;
				}

			}

			if (index >= 0) {
				arc.remove(index);
				arc.remove(index);
			}

			removeNumber--;

		}

		return arc;
	}

	public void calculatemaxLabelNum() {
		maxVisibleLabels = getMaxLayLabelNum();
	}

	/**
	 * Keeps each label's y but staggers overlapping labels sideways. The first overlapping label
	 * in a run is moved beside the previous one, the following labels in that run are hidden, and
	 * an overlapping last label is pushed down by the shortfall. Placing a label moves the point
	 * object taken from the label lists.
	 */
	public ArrayList adjustLabelLocation()
	{

		ArrayList allLabels = new ArrayList();
		setLabelsWidth();

		if (!labelsSorted) {
			divideLabels();
			sortLabels();
		}

		int i;
		for (i = 0; i < arcCount; i++)
			allLabels.add(null);

		// set left labels

		int preSliceIndex = -1;
		int curSliceNum = -1;
		Point2D.Double pre = null;
		Point2D.Double cur = null;
		boolean regular = false;

		// A side with a single label keeps that label's position unchanged.
		if (leftLabels.size() == 2 && leftLabels != null) {
			allLabels.set(((Integer) leftLabels.get(0)).intValue(),
					(Point2D.Double) leftLabels.get(1));
		}
		if (leftLabels != null && leftLabels.size() > 2) {
			allLabels.set(((Integer) leftLabels.get(0)).intValue(),
					(Point2D.Double) leftLabels.get(1));

			pre = (Point2D.Double) leftLabels.get(1);
			preSliceIndex = ((Integer) leftLabels.get(0)).intValue();

			for (i = 2; i < leftLabels.size(); i += 2) {
				cur = (Point2D.Double) leftLabels.get(i + 1);
				curSliceNum = ((Integer) leftLabels.get(i)).intValue();

				if (labelsOverlap(preSliceIndex, curSliceNum, pre, cur)) {

					// An overlapping last label on the side is pushed down by exactly the missing
					// distance. For example, labelHeight 20 with a 12-pixel gap moves it down 8.
					if (i == leftLabels.size() - 2) {
						double offset = gapShortfall(pre,
								(Point2D.Double) leftLabels.get(i + 1));
						cur.y += offset;
						allLabels.set(curSliceNum, cur);
					} else {
						if (regular) {
							allLabels.set(curSliceNum, null);
						} else {
							// The label is placed left of the previous one by STATIC_HINT_GAP plus
							// its own width. If its x then falls left of bounds.x it is dropped,
							// and otherwise it becomes the new reference and starts a run in which
							// later overlapping labels are hidden.
							setLabelX(true, pre, cur, preSliceIndex, curSliceNum);

							if (cur.x < this.bounds.x) {
								cur = null;

							} else {
								regular = true;
								pre = cur;
								preSliceIndex = curSliceNum;
							}

							allLabels.set(curSliceNum, cur);

						}
					}

				} else {
					// A label that does not overlap ends the run, so the next overlapping label
					// may be staggered again.
					regular = false;
					pre = (Point2D.Double) leftLabels.get(i + 1);
					preSliceIndex = ((Integer) leftLabels.get(i)).intValue();
					allLabels.set(curSliceNum, cur);
				}
			}
		}

		preSliceIndex = -1;
		curSliceNum = -1;
		pre = null;
		cur = null;
		regular = false;
		// set right labels
		if (rightLabels.size() == 2 && rightLabels != null) {
			allLabels.set(((Integer) rightLabels.get(0)).intValue(),
					(Point2D.Double) rightLabels.get(1));
		}
		if (rightLabels != null && rightLabels.size() > 2) {
			allLabels.set(((Integer) rightLabels.get(0)).intValue(),
					(Point2D.Double) rightLabels.get(1));

			pre = (Point2D.Double) rightLabels.get(1);

			preSliceIndex = ((Integer) rightLabels.get(0)).intValue();
			for (i = 2; i < rightLabels.size(); i += 2) {
				cur = (Point2D.Double) rightLabels.get(i + 1);
				curSliceNum = ((Integer) rightLabels.get(i)).intValue();

				if (labelsOverlap(preSliceIndex, curSliceNum, pre, cur)) {
					if (i == rightLabels.size() - 2) {
						double offset = gapShortfall(pre,
								(Point2D.Double) rightLabels.get(i + 1));
						cur.y += offset;
						allLabels.set(curSliceNum, cur);
					} else {
						if (regular) {

							allLabels.set(curSliceNum, null);
						} else {
							// On the right side the label is placed past the previous label's
							// right edge. It is dropped when its own right edge would pass
							// bounds.x + bounds.width.
							setLabelX(false, pre,
									(Point2D.Double) rightLabels.get(i + 1),
									preSliceIndex,
									((Integer) rightLabels.get(i)).intValue());
							if (cur.x
									+ ((Integer) labelWidths
											.get(curSliceNum)).intValue() > bounds.x
									+ bounds.width) {
								cur = null;

							} else {
								regular = true;
								pre = cur;
								preSliceIndex = curSliceNum;
							}
							allLabels.set(curSliceNum, cur);
						}
					}
				} else {
					pre = cur;
					preSliceIndex = curSliceNum;
					allLabels.set(curSliceNum, cur);
					regular = false;
				}

			}
		}
		return allLabels;
	}

	/**
	 * Does nothing if either point is null. Otherwise it changes cur.x in place and leaves y
	 * unchanged.
	 */
	private void setLabelX(boolean left, Point2D.Double pre,
			Point2D.Double cur, int preIndex, int curIndex) {

		if (pre == null || cur == null)
			return;

		if (left)
			cur.x = pre.x - ChartEnv.STATIC_HINT_GAP
					- ((Integer) labelWidths.get(curIndex)).intValue();
		else
			cur.x = pre.x + ChartEnv.STATIC_HINT_GAP
					+ ((Integer) labelWidths.get(preIndex)).intValue();
	}

	/**
	 * Uses the height of the previous slice's label without labelGap, so this check is looser than
	 * the labelHeight check in islabelovrlap. The previous slice must have a value label, or this
	 * call fails.
	 */
	private boolean labelsOverlap(int preSliceIndex, int currentSliceNumber,
			Point2D.Double pre, Point2D.Double cur) {
		if (pre == null || cur == null)
			return false;

		int lh = ((Graph2DPieArc) pieArcs.get(preSliceIndex)).getValueLabel()
				.getLabelBaseDimension().height;

		if (cur.y - pre.y < lh)
			return true;

		return false;
	}

	/**
	 * Keeps the full arc of the first non-null slice and leaves fullArc null if every slice is
	 * null.
	 */
	private void captureFullArc() {

		boolean firstFound = false;
		for (int i = 0; !firstFound && i < pieArcs.size(); i++) {
			if (pieArcs.get(i) != null) {
				fullArc = ((Graph2DPieArc) pieArcs.get(i)).getFullArc();
				firstFound = true;
			}
		}

	}

	/**
	 * Restacks the labels vertically and returns, per slice index, a point whose x is always 0, so
	 * only y is meant to be used. It first removes the smallest-valued labels beyond the per-side
	 * capacity, then either spreads the rest over the free space below the top label or shifts the
	 * whole column up so that it ends inside the bounds.
	 */
	public ArrayList setLabelsLocation() {

		ArrayList allLabels = new ArrayList();
		setLabelsWidth();

		if (!labelsSorted) {
			divideLabels();
			sortLabels();
		}

		calculatemaxLabelNum();

		int i;
		for (i = 0; i < arcCount; i++)
			allLabels.add(null);

		// Remove too small to display ones
		if (leftLabels != null && leftLabels.size() / 2 > this.maxVisibleLabels) {
			i = leftLabels.size() / 2 - this.maxVisibleLabels;
			cutLabels(leftLabels, i);
		}

		if (rightLabels != null
				&& rightLabels.size() / 2 > this.maxVisibleLabels) {
			i = rightLabels.size() / 2 - this.maxVisibleLabels;
			cutLabels(rightLabels, i);
		}

		// set left labels

		double move;
		double distance;
		double height;
		double bottomEdge;
		double slant;
		int slantCount;

		// A single label keeps the position that its slice reports.
		if (leftLabels.size() == 2 && leftLabels != null) {
			int pos = (Integer) leftLabels.get(0);
			allLabels.set(pos, ((Graph2DPieArc) pieArcs.get(pos))
					.getLabelPosition());
		}

		if (leftLabels.size() > 2 && leftLabels != null) {

			if (this.fitsInBounds(leftLabels)) {
				int pos = (Integer) leftLabels.get(0);
				// labelHeight / 2 is integer division, so an odd height rounds down before it is
				// subtracted.
				distance = ((Point2D.Double) leftLabels.get(1)).y - labelHeight
						/ 2;
				allLabels.set(pos, new Point2D.Double(0, distance));

				// slant is the free space left after one labelHeight per label, divided by the sum
				// of the original gaps beyond labelHeight. For example, 200 below the top label
				// with 4 labels of height 20 leaves 120; with 60 of extra gaps slant is 2, and the
				// full gaps are kept. With 240 of extra gaps slant is 0.5, and each extra gap is
				// halved.
				slant = overflowSpace(leftLabels) / sumExtraGaps(leftLabels);
				slantCount = 0;
				if (slant >= 1)
					slantCount = 1;
				else
					slantCount = 0;

				for (i = 2; i < leftLabels.size(); i += 2) {

					double extraGap = excessGap(
							(Point2D.Double) leftLabels.get(i - 1),
							(Point2D.Double) leftLabels.get(i + 1));
					if (slantCount == 1) {
						distance += labelHeight + extraGap;
					} else {
						distance += labelHeight
								+ (double) ((double) extraGap * slant);
					}
					pos = ((Integer) leftLabels.get(i)).intValue();
					allLabels.set(pos, new Point2D.Double(0, distance));
				}

			}

			else {
				// When the labels do not fit below the top label, the column moves up by the
				// overflow plus labelGap and is then stacked at labelHeight steps. For example, 6
				// labels of 20 need 120; with 100 available, a top y of 300 becomes 300 - 20 -
				// labelGap.
				bottomEdge = totalLabelHeight(leftLabels);
				height = spaceBelow(leftLabels);
				move = 0;
				if (bottomEdge > height)
					move = bottomEdge - height;
				double target = move;

				int pos = (Integer) leftLabels.get(0);

				if (target > 0) {
					distance = ((Point2D.Double) leftLabels.get(1)).y;
					distance = (double) (distance - target - labelGap);
				} else {
					distance = ((Point2D.Double) leftLabels.get(1)).y;
				}

				allLabels.set(pos, new Point2D.Double(0, distance));

				for (i = 2; i < leftLabels.size(); i += 2) {
					distance += labelHeight;
					pos = ((Integer) leftLabels.get(i)).intValue();
					allLabels.set(pos, new Point2D.Double(0, distance));
				}
			}
		}

		// set right labels

		if (rightLabels.size() == 2 && rightLabels != null) {
			int pos = (Integer) rightLabels.get(0);
			allLabels.set(pos, ((Graph2DPieArc) pieArcs.get(pos))
					.getLabelPosition());
		}

		if (rightLabels.size() > 2 && rightLabels != null) {

			if (this.fitsInBounds(rightLabels)) {
				int pos = (Integer) rightLabels.get(0);
				distance = ((Point2D.Double) rightLabels.get(1)).y - labelHeight
						/ 2;
				allLabels.set(pos, new Point2D.Double(0, distance));

				slant = overflowSpace(rightLabels) / sumExtraGaps(rightLabels);

				slantCount = 0;
				if (slant >= 1)
					slantCount = 1;
				else
					slantCount = 0;

				for (i = 2; i < rightLabels.size(); i += 2) {
					double extraGap = excessGap(
							(Point2D.Double) rightLabels.get(i - 1),
							(Point2D.Double) rightLabels.get(i + 1));
					if (slantCount == 1) {
						distance += labelHeight + extraGap;
					} else {
						distance += labelHeight
								+ (double) ((double) extraGap * slant);
					}
					pos = ((Integer) rightLabels.get(i)).intValue();
					allLabels.set((pos), new Point2D.Double(0, distance));
				}

			}

			else {
				bottomEdge = totalLabelHeight(rightLabels);
				height = spaceBelow(rightLabels);
				move = 0;
				if (bottomEdge > height)
					move = bottomEdge - height;
				double target = move;

				int pos = (Integer) rightLabels.get(0);

				if (target > 0) {
					distance = ((Point2D.Double) rightLabels.get(1)).y;
					distance = (double) (distance - target - labelGap);
				} else {
					distance = ((Point2D.Double) rightLabels.get(1)).y;
				}
				allLabels.set(pos, new Point2D.Double(0, distance));

				for (i = 2; i < rightLabels.size(); i += 2) {
					distance += labelHeight;
					pos = ((Integer) rightLabels.get(i)).intValue();
					allLabels.set((pos), new Point2D.Double(0, distance));
				}
			}
		}

		return allLabels;
	}

	/**
	 * Checks whether one labelHeight per label fits between the first label's y and the bottom of
	 * bounds. Lists with one pair or none report false.
	 */
	private boolean fitsInBounds(ArrayList labels) {

		if (labels == null)
			return false;

		if (labels.size() <= 2)
			return false;

		double bottom = ((Point2D.Double) labels.get(1)).y;

		if ((bounds.y + bounds.height) - bottom >= (labels.size() / 2)
				* labelHeight)
			return true;

		return false;
	}

	/**
	 * Like fitsInBounds, but it also requires room for the original gaps beyond labelHeight.
	 */
	private boolean fitsWithSpace(ArrayList labels) {

		if (labels == null)
			return false;

		if (labels.size() <= 2)
			return false;

		double bottom = ((Point2D.Double) labels.get(1)).y;
		double extraSpace = sumExtraGaps(labels);

		if ((bounds.y + bounds.height) - bottom >= (labels.size() / 2)
				* labelHeight + extraSpace)
			return true;

		return false;
	}

	/**
	 * Adds up, for consecutive labels, how far their y distance exceeds labelHeight. It returns 1
	 * instead of 0 so that it can be used as a divisor in the slant calculation.
	 */
	private double sumExtraGaps(ArrayList labels) {

		if (labels == null)
			return 1;

		if (labels.size() <= 2)
			return 1;

		double bottom;
		double top;
		double difference;
		double sumOfGaps = 0;

		for (int i = 3; i < labels.size(); i += 2) {
			top = ((Point2D.Double) labels.get(i - 2)).y;
			bottom = ((Point2D.Double) labels.get(i)).y;
			if (bottom - top > labelHeight) {
				difference = bottom - top;
				sumOfGaps += difference - labelHeight;
			}
		}

		if (sumOfGaps > 0)
			return sumOfGaps;

		return 1;
	}

	/**
	 * Free height below the first label after reserving labelHeight for each label, never below 0.
	 */
	private double overflowSpace(ArrayList labels) {

		if (labels == null)
			return 1;

		double space = ((spaceBelow(labels)) - (labels.size() / 2)
				* labelHeight);

		if (space <= 0)
			return 0;

		return space;
	}

	/**
	 * Distance from the first label's y down to the bottom edge of bounds.
	 */
	private double spaceBelow(ArrayList labels) {

		if (labels == null)
			return 0;

		double bottom = ((Point2D.Double) labels.get(1)).y;
		return (double) (bounds.y + bounds.height) - bottom;
	}

	private double totalLabelHeight(ArrayList labels) {

		if (labels == null)
			return 0;

		return (labels.size() / 2) * labelHeight;
	}

	/**
	 * For example, labels at y 100 and 135 with labelHeight 20 give 15; distances of 20 or less
	 * give 0.
	 */
	private double excessGap(Point2D.Double top, Point2D.Double bottom) {

		if ((double) bottom.y - top.y <= labelHeight)
			return 0;

		return (double) bottom.y - top.y - labelHeight;
	}

	/**
	 * Mirror of excessGap: the amount by which two labels fall short of labelHeight, or 0 when
	 * they already meet it.
	 */
	private double gapShortfall(Point2D.Double top, Point2D.Double bottom) {

		if ((double) bottom.y - top.y >= labelHeight)
			return 0;

		return labelHeight - (bottom.y - top.y);
	}

	/**
	 * Pulls a label that sticks out of the chart bounds back toward the slice, but by no more than
	 * the room between the label and the slice's middle point. The move is the smaller of those
	 * two distances, and the method does nothing when that value is 0 or less. It changes
	 * labelPosition.x in place.
	 */
	public void moveSlimLegLabel(Rectangle chartBounds,
			Graph2DPieArc sliceData, Point2D.Double labelPosition,
			int labelWidth, boolean left) {
		if (chartBounds == null || labelPosition == null || sliceData == null)
			return;

		if (left) {
			if (labelPosition.x >= chartBounds.x)
				return;

			// For example, with chartBounds.x 10 and a label at x -5, chartEdge is 15 plus
			// WORDWRAPPER_GAP.
			double chartEdge = chartBounds.x - labelPosition.x
					+ ChartEnv.WORDWRAPPER_GAP;

			double sliceEdge = sliceData.getArcMiddlePoint().x
					- (labelPosition.x + labelWidth) - ChartEnv.WORDWRAPPER_GAP;

			double move;
			if (chartEdge <= sliceEdge)
				move = chartEdge;
			else
				move = sliceEdge;

			if (move <= 0)
				return;

			labelPosition.x += move;
		} else {
			// Right side: the label is only moved when its right edge goes past the right edge of
			// the chart.
			if (labelPosition.x + labelWidth <= chartBounds.x
					+ chartBounds.width)
				return;

			double chartEdge = labelPosition.x + labelWidth
					- (chartBounds.x + chartBounds.width)
					+ ChartEnv.WORDWRAPPER_GAP;

			double sliceEdge = labelPosition.x
					- sliceData.getArcMiddlePoint().x;

			double move;
			if (chartEdge <= sliceEdge)
				move = chartEdge;
			else
				move = sliceEdge;

			if (move <= 0)
				return;

			labelPosition.x -= move;
		}
	}

	/**
	 * The same pull-back as the five-argument version, but measured against vertex entries 0 and 8
	 * with a margin of 1.5 times STATIC_HINT_GAP. This applies only when the label's vertical
	 * center lies within vertex[0][1] plus or minus half of vertex[8][1].
	 */
	public void moveSlimLegLabel(Rectangle chartBounds,
			Graph2DPieArc sliceData, Point2D.Double labelPosition,
			int labelWidth, boolean left, boolean alreadyMoved) {

		if (chartBounds == null || labelPosition == null || sliceData == null)
			return;

		// Labels outside the slice's vertical extent use the plain adjustment
		if (labelPosition.y + labelHeight / 2 < sliceData.vertex[0][1]
				- sliceData.vertex[8][1] / 2.0f
				|| labelPosition.y + labelHeight / 2 > sliceData.vertex[0][1]
						+ sliceData.vertex[8][1] / 2.0f) {
			moveSlimLegLabel(chartBounds, sliceData, labelPosition, labelWidth,
					left);
			return;
		}

		if (left) {
			if (labelPosition.x >= chartBounds.x)
				return;

			double chartEdge = chartBounds.x - labelPosition.x
					+ ChartEnv.WORDWRAPPER_GAP;

			// The left-side limit is the gap between the label's right edge and vertex[0][0], less
			// the margin.
			double sliceEdge = sliceData.vertex[0][0] - (labelPosition.x + labelWidth)
					- ChartEnv.STATIC_HINT_GAP * 1.5;

			double move;
			if (chartEdge <= sliceEdge)
				move = chartEdge;
			else
				move = sliceEdge;

			if (move <= 0)
				return;

			labelPosition.x += move;
		} else {
			if (labelPosition.x + labelWidth <= chartBounds.x
					+ chartBounds.width)
				return;

			double chartEdge = labelPosition.x + labelWidth
					- (chartBounds.x + chartBounds.width)
					+ ChartEnv.WORDWRAPPER_GAP;

			// The right-side limit is the gap between the label's x and vertex[0][0] +
			// vertex[8][0], less the margin.
			double sliceEdge = labelPosition.x
					- (sliceData.vertex[0][0] + sliceData.vertex[8][0])
					- ChartEnv.STATIC_HINT_GAP * 1.5;

			double move;
			if (chartEdge <= sliceEdge)
				move = chartEdge;
			else
				move = sliceEdge;

			if (move <= 0)
				return;

			labelPosition.x -= move;

		}
	}
}
