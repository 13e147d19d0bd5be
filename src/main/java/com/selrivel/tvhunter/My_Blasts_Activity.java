/*
 * Reuses Blasts_Hot_Activity's fetch, share, applause and download flow for the user's own
 * threads: the same StaticHttpurl.tucao reply is filtered to threads whose first comment the
 * current uid wrote, shown with Myblasts_Adapter and opened in Myblasts_detail_Activity.
 */
package com.selrivel.tvhunter;

import android.widget.BaseAdapter;
import android.widget.ListView;

import com.selrivel.tvhunter.view.Myblasts_Adapter;
import com.selrivel.tvhunter_Enitiy.Blasts;

import java.util.List;
import java.util.Map;

/**
 * The hall's threads that the user started, told by the first comment's author.
 */
public class My_Blasts_Activity extends Blasts_Hot_Activity {

	private Myblasts_Adapter myblasts_adapter;

	@Override
	protected void initView() {
		setContentView(R.layout.myblasts_layout);
		// No title is set and the "name" extra is not read, because isListed here does not use it.
		blasts_listview = (ListView) findViewById(R.id.myblasts_list);
	}

	@Override
	protected boolean isListed(Blasts blast) {
		return blast.getFirstComment().user_id.equals(uid);
	}

	@Override
	protected BaseAdapter newAdapter(List<Map<String, Object>> list) {
		myblasts_adapter = new Myblasts_Adapter(this, mcontext, list);
		return myblasts_adapter;
	}

	@Override
	protected void setScrollState(boolean scrollState) {
		myblasts_adapter.setScrollState(scrollState);
	}

	@Override
	protected Class<?> detailClass() {
		return Myblasts_detail_Activity.class;
	}
}
