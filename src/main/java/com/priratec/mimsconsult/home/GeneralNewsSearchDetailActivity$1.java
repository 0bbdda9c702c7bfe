package com.priratec.mimsconsult.home;

/**
 * Repopulates the pager after a search response.
 */
final class GeneralNewsSearchDetailActivity$1 implements Runnable
{
	private GeneralNewsSearchDetailActivity activity;

	GeneralNewsSearchDetailActivity$1(GeneralNewsSearchDetailActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public final void run()
	{
		NewsDetailPagerAdapter adapter = activity.getPagerAdapter();
		// Pages are rebuilt around the shared current position, then the pager is told its data
		// changed.
		adapter.populatePages(PubAbstractTopicDetailActivityNew.currentPosition);
		adapter.notifyDataSetChanged();
	}
}
