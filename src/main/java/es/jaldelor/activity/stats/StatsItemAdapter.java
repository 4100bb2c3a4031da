/*
 * Renders each SampleGroup as one stats row showing the request date, fetched URL, HTTP time, JSON
 * parsing time, and database time only for groups that worked with the database. The number and
 * date formatters are built once in the constructor and shared by every getView call. getView
 * reuses a recycled row or inflates stats_row.
 */
package es.jaldelor.activity.stats;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import es.jaldelor.R;
import es.jaldelor.helpers.watch.SampleGroup;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class StatsItemAdapter extends ArrayAdapter<SampleGroup> {
	private LayoutInflater inflater;
	private final NumberFormat timeFormat;
	private final DateFormat dateFormat;

	public StatsItemAdapter(Context context, int textViewResourceId, LayoutInflater inflater, List<SampleGroup> objects) {
		super(context, textViewResourceId, objects);
		this.inflater = inflater;

		// Each time is divided by 1000, shown as seconds to three places and suffixed " s", e.g.
		// 1234 becomes "1.234 s".
		timeFormat = new DecimalFormat("0.000");
		dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		SampleGroup group = getItem(position);

		if (v == null) {
			v = inflater.inflate(R.layout.stats_row, null);
		}

		((TextView) v.findViewById(R.id.request_date)).setText(dateFormat.format(group.getHttpRequestDate()));
		((TextView) v.findViewById(R.id.fetched_url)).setText("URL: " + group.getHttpRequestUrl());
		((TextView) v.findViewById(R.id.request_time)).setText("HTTP request: " + timeFormat.format(group.getHttpRequestTime() / (double) 1000) + " s");
		((TextView) v.findViewById(R.id.json_parsing_time)).setText("JSON parsed: " + timeFormat.format(group.getJsonParsingTime() / (double) 1000) + " s");

		if (group.workedWithDatabase()) {
			((TextView) v.findViewById(R.id.db_work_time)).setText("DB work: " + timeFormat.format(group.getDatabaseWorkTime() / (double) 1000) + " s");
			// A recycled row may have hidden it for another group.
			v.findViewById(R.id.db_work_time).setVisibility(View.VISIBLE);
		} else {
			// GONE also removes the line's space from the row.
			v.findViewById(R.id.db_work_time).setVisibility(View.GONE);
		}

		return v;
	}
}
