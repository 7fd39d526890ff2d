package jet.report;

import jet.controls.JetNumber;

/**
 * A filter control drawn as a slider: its slider type is 0 for one value, 1 for a range of two.
 */
public class JetRptSliderCtrl extends JetRptFilterControl {

	public JetNumber sliderType = new JetNumber(this, "SliderType", 0);

	public JetRptSliderCtrl() {
	}

	public int getSliderType() {
		return sliderType.get();
	}
}
