/*
 * Shows the exercise questions of one section in a list and sends the user's chosen answers back
 * to the server. onActivityCreated reads the section id from the arguments and the stored uid and
 * token, then builds the list and its adapter. It then starts QuizExerciseTask with the shared
 * handler, which reads a what 0 message as the question array and fills the bean list the adapter
 * displays. The commit button checks that every row has an answer and copies each answer into its
 * bean. It then sends all answers as one JSON object through QuizExerciseAnswerCommitTask, whose
 * what 1 reply the same handler reads.
 */
package com.renraro.ixneren.video.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixneren.dxkt.common.tasks.QuizExerciseAnswerCommitTask;
import com.ixneren.dxkt.common.tasks.QuizExerciseTask;
import com.ixneren.dxkt.common.utils.Constants;
import com.ixneren.dxkt.common.utils.MbaParameters;
import com.ixneren.dxkt.common.utils.SharedPreferenceUtil;
import com.example.doxue.R;
import com.renraro.version.adapter.QuizExerciseAdapter;
import com.renraro.version.bean.QuizExerciseBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuizExercisesFragment extends Fragment {

	/**
	 * Scratch fields that the handler overwrites for each question row before building that row's
	 * bean, so afterwards they hold only the last row's values.
	 */
	private String title;
	private String answer_content;
	private String question_id;
	private String answer_data;
	private String select_a;
	private String select_b;
	private String select_c;
	private String select_d;
	private String select_e;
	private String user_answer;
	/**
	 * Set in onActivityCreated from the logged-in user record and sent, together with token, on
	 * every answer commit.
	 */
	private String uid;
	private ListView listview;
	private ImageView commit_answer;
	private ImageView exercise_no;
	
	private RelativeLayout commit_answer_layout;
	private SharedPreferences preferences;
	private String type = null;
	/**
	 * The default "0" is replaced in onActivityCreated by the value read back from the arguments.
	 */
	private String jie_id = "0";
	private String token;

	public QuizExercisesFragment() {
	}

	/**
	 * Also stores jie_id in the arguments, because onActivityCreated reads it from there; when the
	 * framework recreates the fragment through the empty constructor, the saved arguments carry
	 * the id over.
	 */
	public QuizExercisesFragment(String jie_id) {
		super();
		this.jie_id = jie_id;
		Bundle args = new Bundle();
		args.putString("jie_id", jie_id);
		setArguments(args);
	}

	

	public static QuizExercisesFragment newInstance(String jie_id) {
		return new QuizExercisesFragment(jie_id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.version_quiz_profile, container,
				false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getArguments() is non-null only for instances made through the one-argument constructor
		// or newInstance.
		jie_id = getArguments().getString("jie_id");
		preferences = getActivity().getSharedPreferences("DOUXUE",
				Context.MODE_PRIVATE);
		uid = SharedPreferenceUtil.getInstance().getUser().getUidString();
		// token falls back to "" when none was ever saved.
		token = preferences.getString("token", "");
		
		// initView runs first so the adapter exists before the handler can call
		// notifyDataSetChanged on it.
		initView(getView());
		initData();
	}

	/**
	 * The adapter is built on this same list instance, so the handler adds beans here and then
	 * only calls notifyDataSetChanged. Each load replaces the rows of the one before.
	 */
	private ArrayList<QuizExerciseBean> quizExerciseBeanArray = new ArrayList<QuizExerciseBean>();

	private void initData() {
		MbaParameters parameters = new MbaParameters();
		parameters.add("section_id", jie_id);
		QuizExerciseTask quizExerciseTask = new QuizExerciseTask(
				getActivity(), handler);
		quizExerciseTask.execute(parameters);
	}

	private ArrayList<QuizExerciseBean> quizExerciseBeanArray_name = new ArrayList<QuizExerciseBean>();

	private QuizExerciseAdapter adapter = null;

	private void initView(View v) {
		commit_answer_layout = (RelativeLayout) v
				.findViewById(R.id.commit_answer_layout);
		exercise_no = (ImageView) v.findViewById(R.id.exercise_no);
		commit_answer = (ImageView) v.findViewById(R.id.commit_answer);
		listview = (ListView) v.findViewById(R.id.activity_list);
		adapter = new QuizExerciseAdapter(getActivity(), quizExerciseBeanArray);
		listview.setAdapter(adapter);


		commit_answer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				JSONObject answersObj = new JSONObject();
				// Submits only when the adapter holds one answer per question: with 4 questions
				// and 3 answered, the sizes are 3 and 4, so the toast asking the user to finish
				// every question is shown instead. An empty list also fails the first test.
				if (adapter.answerSelectors.size() > 0
						&& adapter.answerSelectors.size() == quizExerciseBeanArray
								.size()) {
					for (int i = 0; i < adapter.answerSelectors.size(); i++) {
						// Answers are keyed by 1-based position strings: for i = 1 the key is "2",
						// and that answer is copied into the bean at index 1.
						String user_answer = adapter.answerSelectors.get(""
								+ (i + 1));
						quizExerciseBeanArray.get(i).setUser_answer(user_answer);
						try {
							// The JSON sent maps each question id to the answer string chosen for
							// it.
							answersObj.put(quizExerciseBeanArray.get(i).getQuestion_id(), user_answer);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// Redraws the rows so each one shows the user answer just stored in its bean.
					adapter.notifyDataSetChanged();
					MbaParameters parameters = new MbaParameters();
					parameters.add("section_id", jie_id);
					parameters.add("answers", "" + answersObj);
					parameters.add("uid", uid);
					parameters.add("token", token);
					// start carries the current time stamp from Constants.
					parameters.add("start",  Constants.timeStamp());
					QuizExerciseAnswerCommitTask quizExerciseAnswerCommitTask = new QuizExerciseAnswerCommitTask(
							getActivity(), handler);
					quizExerciseAnswerCommitTask.execute(parameters);
				}else {
					Toast.makeText(getActivity(),
						"请答完题再提交",Toast.LENGTH_SHORT).show();
				}
			}
		});

	}
	
	

	private Handler handler = new Handler() {

		@Override
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			// what 0 carries the question array text and what 1 the commit reply, both as Strings
			// in msg.obj.
			switch (msg.what) {
			case 0:
				String result = (String) msg.obj;
				try {
					JSONArray array = new JSONArray(result);
					quizExerciseBeanArray.clear();
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						question_id = obj.getString("id");
						answer_content = obj.getString("jieda");
						answer_data = obj.getString("daan");
						title = obj.getString("title");
						type = obj.getString("type");
						// xuanxiang is a string holding a JSON object of options keyed "1" to "5",
						// and a missing key becomes "". For example, {"1":"x","2":"y"} yields
						// select_a "x", select_b "y" and empty c, d and e.
						String select_content = obj.getString("xuanxiang");
						JSONObject select = new JSONObject(select_content);
						if (!select.has("1")) {
							select_a = "";
						} else {
							select_a = select.getString("1");
						}
						if (!select.has("2")) {
							select_b = "";
						} else {
							select_b = select.getString("2");
						}
						if (!select.has("3")) {
							select_c = "";
						} else {
							select_c = select.getString("3");
						}
						if (!select.has("4")) {
							select_d = "";
						} else {
							select_d = select.getString("4");
						}
						if (!select.has("5")) {
							select_e = "";
						} else {
							select_e = select.getString("5");
						}
						// The last argument starts the user answer as "" until a commit copies the
						// chosen answer in.
						QuizExerciseBean quizExerciseBean = new QuizExerciseBean(
								question_id, answer_content, answer_data,
								title, select_a, select_b, select_c, select_d,
								select_e, type, "");
						quizExerciseBeanArray.add(quizExerciseBean);
					}
					// With no questions the whole commit area is hidden.
					if(quizExerciseBeanArray.size() == 0){
						commit_answer_layout.setVisibility(View.GONE);
						commit_answer.setVisibility(View.GONE);
					}
				

					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					// A JSONException partway through leaves the rows parsed so far in the list,
					// but it skips the empty check and notifyDataSetChanged.
					e.printStackTrace();
				}
				break;
			case 1:
				String answer_commit = (String) msg.obj;
				try {
					JSONObject answer_commitObj = new JSONObject(answer_commit);
					// flag, msg and exerciseid must all be present; if one is missing, the
					// exception is thrown before the button can be hidden.
					String flag = answer_commitObj.getString("flag");
					answer_commitObj.getString("msg");
					String exerciseid = answer_commitObj.getString("exerciseid");
					// Only flag "1" hides the commit button, and its layout stays in place; any
					// other flag leaves the button visible.
					if(flag.equals("1")){
						commit_answer.setVisibility(View.GONE);
					}
					Log.d("exerciseid", exerciseid);
				} catch (JSONException e) {
					
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		}

	};
}
