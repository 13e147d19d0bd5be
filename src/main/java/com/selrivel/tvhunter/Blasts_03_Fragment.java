/*
 * Fetches the hot programmes from StaticHttpurl.tucao_hot and shows them as a grid; tapping a cell
 * starts Blasts_Hot_Activity with that programme's desc as its "name" extra. The HTTP callback
 * passes the raw JSON to a Handler, which parses it, rebuilds grid_list and sets a fresh adapter.
 * The shared flag StaticHttpurl.user_change_blasts_03 is cleared when the view is built, and when
 * another screen sets it to 1 it makes onResume fetch again.
 */
package com.selrivel.tvhunter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.selrivel.tvhunter.Service.JsonString;
import com.selrivel.tvhunter.tools.AnsynHttpRequest;
import com.selrivel.tvhunter.tools.ObserverCallBack;
import com.selrivel.tvhunter.view.Blasts_Grid_Adapter;
import com.selrivel.tvhunter_Enitiy.Blasts_Grid;
import com.selrivel.tvhunter_Untin.StaticHttpurl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The hot programmes in a grid. A cell opens that programme's threads.
 */
public class Blasts_03_Fragment extends Fragment {

	private Context mcontext;
	private GridView blasts_gridview;
	private List<Blasts_Grid> grids;
	private List<Map<String, Object>> grid_list = new ArrayList<Map<String, Object>>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.blasts_03_fragment, null);
		// Cleared here because the request below already loads fresh data, so the next onResume
		// does not fetch a second time.
		StaticHttpurl.user_change_blasts_03 = 0;
		mcontext = getActivity();
		blasts_gridview = (GridView) view.findViewById(R.id.blasts_gridview);
		blasts_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				Intent intent = new Intent(mcontext, Blasts_Hot_Activity.class);
				// Cell positions match grids because grid_list is built from it in the same order.
				intent.putExtra("name", grids.get(position).getDesc());
				startActivity(intent);
			}
		});
		AnsynHttpRequest.requestByGet(mcontext, callbackData_hot, StaticHttpurl.tucao_hot);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (StaticHttpurl.user_change_blasts_03 == 1) {
			StaticHttpurl.user_change_blasts_03 = 0;
			AnsynHttpRequest.requestByGet(mcontext, callbackData_hot, StaticHttpurl.tucao_hot);
		}
	}

	private ObserverCallBack callbackData_hot = new ObserverCallBack() {
		@Override
		public void back(String data) {
			if (data != null) {
				// The data goes through the handler so parsing and view updates run on the thread
				// that created it; a null response is dropped and the grid keeps its content.
				Message mess = new Message();
				mess.obj = data;
				mHandler_hot.sendMessage(mess);
			}
		}
	};

	private Handler mHandler_hot = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				grids = JsonString.set_blasts_grid(msg.obj.toString());
				// Cleared before refilling so that a refetch from onResume replaces the cells
				// instead of appending to them.
				grid_list.clear();
				for (int i = 0; i < grids.size(); i++) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("desc", grids.get(i).getDesc());
					map.put("comCount", grids.get(i).getComCount());
					map.put("img", grids.get(i).getImg());
					grid_list.add(map);
				}
				blasts_gridview.setAdapter(new Blasts_Grid_Adapter(mcontext, grid_list));
			} catch (Exception e) {
				// Any parse error is only printed; setAdapter is the last step, so the grid keeps
				// its current adapter.
				System.out.println(e);
			}
		}
	};
}
