/*
 * Lists saved scores with a checkbox on each row and a select-all checkbox, and deletes every
 * score or only the ticked ones after a yes/no dialog. Each score is a String[] row in the shared
 * scoreData list, which the adapter, the checkbox listeners and the delete methods all read and
 * write. Database reads and deletes run in AsyncTask background work, while scoreData is changed
 * and the adapter notified in onPostExecute on the UI thread. While a task runs, mainViewAnimator
 * shows child 0; afterwards it shows child 1. listAndMessageViewAnimator shows child 1 when rows
 * exist and child 0 when the list is empty.
 */
package com.nordabex.spiraapps.viewcontroller;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.nordabex.spiraapps.Activity.DictionaryActivity;
import com.nordabex.spiraapps.R;
import com.nordabex.spiraapps.tab.AbstractTabRootManager;
import com.nordabex.spiraapps.tab.AbstractViewController;
import com.nordabex.spiraapps.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ScoreListViewController extends AbstractViewController {
	private View rootView;
	public ScoreListAdapter scoreListAdapter;
	private ListView listView;
	public DictionaryActivity dictionaryActivity;
	public ViewAnimator mainViewAnimator;
	public ViewAnimator listAndMessageViewAnimator;

	
	/**
	 * Turns the millisecond time at row index 1 into minute-precision "year-month-day hour:minute"
	 * text; seconds are dropped.
	 */
	public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	private CheckBox checkBoxAll;
	
	/**
	 * Row layout as the code uses it: 0 id, 1 formatted time, 2 text for the name view, 3 score
	 * value, 4 score type description, 5 flag "1" or "0". The adapter reads this list directly, so
	 * each change is followed by notifyDataSetChanged.
	 */
	public List<String[]> scoreData = new ArrayList<String[]>();
	
	/**
	 * super inflates R.layout.score_list, so getView already returns the root before the lookups
	 * below. All setup shares one try, so an exception partway leaves the later fields null and is
	 * only printed.
	 */
	public ScoreListViewController(AbstractTabRootManager parentTabRootManager) {
		super(parentTabRootManager, R.layout.score_list);
		try {
			this.dictionaryActivity = (DictionaryActivity) getActivity();
			this.rootView = getView();

			this.scoreListAdapter = new ScoreListAdapter(getActivity());

			this.listView = (ListView) rootView.findViewById(R.id.list_view);

			this.mainViewAnimator = (ViewAnimator) rootView.findViewById(R.id.main_view_flipper);
			this.listAndMessageViewAnimator = (ViewAnimator) rootView.findViewById(R.id.list_and_message_view_flipper);
			
			this.checkBoxAll = (CheckBox) rootView.findViewById(R.id.check_box_all);

			rootView.findViewById(R.id.button_delete_all).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteAllScores();
				}
			});
			
			rootView.findViewById(R.id.button_delete_selected).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteSelectedScores();
				}
			});
			
			// After the flags change, one notify redraws every visible checkbox. The row listeners
			// are detached before setChecked in getView, so this redraw does not write flags back.
			this.checkBoxAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// index 5 of each score row holds the selection flag
					if (isChecked) {
						try {
							for (int i = 0, len = scoreData.size(); i < len; i++) {
								scoreData.get(i)[5] = "1";
							}
						} catch (Exception e) {
							e.printStackTrace();
							return;
						}
					} else {
						for (int i = 0, len = scoreData.size(); i < len; i++) {
							scoreData.get(i)[5] = "0";
						}
					}
					
					scoreListAdapter.notifyDataSetChanged();
				}
			});
			
			// The adapter is attached before loadScores starts, so the list is ready when
			// onPostExecute notifies it.
			this.listView.setAdapter(this.scoreListAdapter);

			loadScores();

			rootView.findViewById(R.id.container_outer_message_view).setBackgroundResource(R.drawable.shadow_outer_background);
			rootView.findViewById(R.id.container_inner_message_view).setBackgroundResource(R.drawable.shadow_inner_background);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	@Override
	public void onResume() {
		super.onResume();
		try {
			Utils.hideKeyboard(getActivity());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Runs asynchronously and returns at once. It shows the loading child, fetches rows in the
	 * background, rewrites two columns of each row in place, then swaps the result into scoreData.
	 */
	private void loadScores() {
		
		new AsyncTask<String, String, String>() {

			// Rows gather here and reach scoreData on the UI thread, where the list is told.
			List<String[]> loadedData = new ArrayList<String[]>();

			@Override
			public void onPreExecute() {
				try {
					mainViewAnimator.setDisplayedChild(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public String doInBackground(String... arg0) {
				try {
					
					List<String[]> scores = dictionaryActivity.getDatabaseAccessor().getScores();
					for (int i = 0, len = scores.size(); i < len; i++) {
						
						// Integer.parseInt throws if index 4 is not an integer. That ends the
						// loop, and only the rows converted before it are shown.
						scores.get(i)[4] = Utils.convertScoreTypeIdToDesc(getActivity(), Integer.parseInt(scores.get(i)[4]));
						
						// The stored text is epoch milliseconds. For example, "60000" becomes one
						// minute past the epoch, shown in the device time zone.
						scores.get(i)[1] = DATE_FORMAT.format(new Date(Long.parseLong(scores.get(i)[1])));
						
						loadedData.add(scores.get(i));
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
			
			@Override
			public void onPostExecute(String result) {
				try {
					// Clearing before addAll replaces the list instead of appending, so reloading
					// never duplicates rows.
					scoreData.clear();
					scoreData.addAll(loadedData);
					scoreListAdapter.notifyDataSetChanged();
					
					if (scoreData.size() > 0) {
						listAndMessageViewAnimator.setDisplayedChild(1);
					} else {
						listAndMessageViewAnimator.setDisplayedChild(0);
					}
					
					mainViewAnimator.setDisplayedChild(1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		}.execute();
	}
	
	
	/**
	 * Only asks for confirmation. Deletion happens in deleteAllScoresConfirmed when "yes" is
	 * pressed, and the empty "no" listener just lets the dialog close.
	 */
	public void deleteAllScores() {
		try {
			Utils.showAlertMessage(getActivity(), getString(R.string.message_delete_all_scores_confirm),
					getString(R.string.yes), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							deleteAllScoresConfirmed();
						}
					}, getString(R.string.no), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	public void deleteAllScoresConfirmed() {
		
		new AsyncTask<String, String, String>() {

			@Override
			public void onPreExecute() {
				try {
					mainViewAnimator.setDisplayedChild(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public String doInBackground(String... arg0) {
				try {
					
					dictionaryActivity.getDatabaseAccessor().deleteScores();
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
			
			@Override
			public void onPostExecute(String result) {
				try {
					scoreData.clear();
					scoreListAdapter.notifyDataSetChanged();
					
					// The list was just cleared, so the empty-message child is shown without
					// checking the size.
					listAndMessageViewAnimator.setDisplayedChild(0);
					
					mainViewAnimator.setDisplayedChild(1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		}.execute();
		
	}
	
	
	/**
	 * Collects the ids flagged "1" only to decide which dialog to show. With none ticked it shows
	 * the please-select message instead of a confirmation. The actual rows to delete are gathered
	 * again in deleteSelectedScoresConfirmed.
	 */
	public void deleteSelectedScores() {
		try {
			
			List<String> removedIdList = new ArrayList<String>();

			for (int i = scoreData.size() - 1; i >= 0; i--) {
				if ("1".equals(scoreData.get(i)[5])) {
					removedIdList.add(scoreData.get(i)[0]);
				}
			}
			
			if (removedIdList.size() > 0) {
				Utils.showAlertMessage(dictionaryActivity, getString(R.string.message_delete_selected_scores_confirm),
						getString(R.string.yes), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								deleteSelectedScoresConfirmed();
							}
						}, getString(R.string.no), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						});
			} else {
				Utils.showAlertMessage(dictionaryActivity, getString(R.string.please_select_checkbox));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	public void deleteSelectedScoresConfirmed() {
		
		new AsyncTask<String, String, String>() {

			// Flagged rows leave scoreData on the UI thread, where the list is told.
			List<String[]> removedData = new ArrayList<String[]>();

			@Override
			public void onPreExecute() {
				try {
					mainViewAnimator.setDisplayedChild(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public String doInBackground(String... arg0) {
				try {

					List<String> removedIdList = new ArrayList<String>();

					// The ids at index 0 are gathered for the database delete.
					for (int i = scoreData.size() - 1; i >= 0; i--) {
						if ("1".equals(scoreData.get(i)[5])) {
							removedIdList.add(scoreData.get(i)[0]);
							removedData.add(scoreData.get(i));
						}
					}
					
					// The database call is made only when at least one row is flagged.
					if (removedIdList.size() > 0) {
						dictionaryActivity.getDatabaseAccessor().deleteScores(removedIdList);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
			
			@Override
			public void onPostExecute(String result) {
				try {
					// removeAll compares with equals, which for arrays is identity. So exactly the
					// flagged row objects are removed, even when another row holds the same
					// strings.
					scoreData.removeAll(removedData);
					scoreListAdapter.notifyDataSetChanged();

					if (scoreData.size() > 0) {
						listAndMessageViewAnimator.setDisplayedChild(1);
					} else {
						listAndMessageViewAnimator.setDisplayedChild(0);
					}
					
					mainViewAnimator.setDisplayedChild(1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		}.execute();
		
	}
	
	
	public class ScoreListAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public ScoreListAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return scoreData.size();
		}

		@Override
		public Object getItem(int position) {
			// A position at or past the end returns null instead of throwing.
			if (scoreData != null && scoreData.size() > position) {
				return scoreData.get(position);
			} else {
				return null;
			}
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so rows are told apart only by position.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			// Child views are found once per inflated view and cached in a ViewHolder in its tag.
			// Recycled views reuse the holder.
			if (convertView == null) {
				try {
					convertView = mInflater.inflate(R.layout.score_list_content, null);

					holder = new ViewHolder();
					holder.scoreTextView = (TextView) convertView.findViewById(R.id.score_view);
					holder.nameTextView = (TextView) convertView.findViewById(R.id.score_type);
					holder.checkbox = (CheckBox) convertView.findViewById(R.id.check_box);

					// Sizes are in pixels from the activity. The time view gets 0.7 of that size;
					// for example, 40 px gives 28 px.
					holder.scoreTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ((DictionaryActivity) getActivity()).getEnglishFontSize());
					holder.nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ((DictionaryActivity) getActivity()).getEnglishFontSize());
					
					holder.timeTextView = (TextView) convertView.findViewById(R.id.time_view);
					holder.timeTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ((DictionaryActivity) getActivity()).getEnglishFontSize() * 0.7f);
					
					convertView.setTag(holder);

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			final String[] score = scoreData.get(position);

			// For a row with "85" at index 3 and a description at index 4, this shows "85 % "
			// followed by the description.
			holder.scoreTextView.setText(score[3] + " % " + score[4]);
			holder.nameTextView.setText(score[2]);
			holder.timeTextView.setText(score[1]);
			
			// A recycled checkbox still has the listener bound to its previous row's array.
			// Clearing it first stops setChecked from overwriting that row's flag.
			holder.checkbox.setOnCheckedChangeListener(null);
			
			holder.checkbox.setChecked("1".equals(score[5]));
			
			// The listener captures this row's array, so ticking writes index 5 straight into
			// scoreData, where the delete methods read it. No notify is needed because the
			// checkbox already shows the new state.
			holder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

					if (isChecked) {
						score[5] = "1";
					} else {
						score[5] = "0";
					}
				}
			});

			return convertView;
		}

		/**
		 * Holds one row's child views so getView skips findViewById on recycled rows.
		 */
		class ViewHolder {
			TextView scoreTextView;
			TextView nameTextView;
			TextView timeTextView;
			CheckBox checkbox;
		}
	}
	
}
