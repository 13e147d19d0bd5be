/*
 * The contract for an indicator tied to a ViewFlow, which receives scroll offsets as well as
 * view-switch events.
 */
package com.selrivel.tvhunter.view;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener{
	public void setViewFlow(ViewFlow view);

	public void onScrolled(int h, int v, int oldh, int oldv);

}
