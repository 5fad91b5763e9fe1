/*
 * Tablet version of the subscription screen; it only swaps in a tablet layout resource.
 */
package com.drarano.mydlink.cnvr.subscription;

import app.resources.LayoutIds;

public class ManageSubTabletFragment extends ManageSubscriptionFragment 
{
	

	@Override
	protected int getLayoutId() 
	{
		return LayoutIds.fragment_manage_sub_tablet;
	}


}
