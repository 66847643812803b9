/*
 * Renders a practice quiz and collects the answers. getView binds each question to a recycled row,
 * showing radio options for choice questions and a text field for the others. Both input paths
 * write into answerSelectors under the question's one-based number, so answers survive row
 * recycling and are restored from the map on each bind. Once a question comes back with a user
 * answer, a result block shows the correct or reference answer and the explanation.
 */
package com.renraro.version.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.doxue.R;
import com.renraro.version.bean.QuizExerciseBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 随堂练习列表。选择题（type "1"）点选项作答，答案为选项序号"1"~"5"；其他题型填写文字答案。
 * 题目提交后（bean 的 user_answer 不为空）显示正确答案和解析
 */
public class QuizExerciseAdapter extends BaseAdapter {
    /**
     * Index i labels option number i + 1 and radio button i; its five entries match the five
     * buttons.
     */
    private static final String[] LETTERS = {"A", "B", "C", "D", "E"};

    private Context context;
    private ArrayList<QuizExerciseBean> list;
    /**
     * 用户的答案，键为题目的序号（从"1"开始），未作答的题目没有键
     */
    public Map<String, String> answerSelectors = new HashMap<String, String>();

    public QuizExerciseAdapter(Context context, ArrayList<QuizExerciseBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_quiz_exercise, parent, false);
            holder = new ViewHolder();
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.rg_options = (RadioGroup) convertView.findViewById(R.id.rg_options);
            holder.options = new RadioButton[]{
                    (RadioButton) convertView.findViewById(R.id.rb_option1),
                    (RadioButton) convertView.findViewById(R.id.rb_option2),
                    (RadioButton) convertView.findViewById(R.id.rb_option3),
                    (RadioButton) convertView.findViewById(R.id.rb_option4),
                    (RadioButton) convertView.findViewById(R.id.rb_option5)};
            holder.et_answer = (EditText) convertView.findViewById(R.id.et_answer);
            holder.ll_result = (LinearLayout) convertView.findViewById(R.id.ll_result);
            holder.tv_daan = (TextView) convertView.findViewById(R.id.tv_daan);
            holder.tv_jieda = (TextView) convertView.findViewById(R.id.tv_jieda);
            // 文字答案随输入写入当前行对应的题目
            holder.et_answer.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Reads holder.position when the text changes, not when the watcher was
                    // created. The watcher is attached only once, and the row may since have been
                    // rebound to another question.
                    String key = "" + (holder.position + 1);
                    // Blank or whitespace-only input removes the answer, so "   " counts as
                    // unanswered. Otherwise the untrimmed text is stored.
                    if (TextUtils.isEmpty(s.toString().trim())) {
                        answerSelectors.remove(key);
                    } else {
                        answerSelectors.put(key, s.toString());
                    }
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Must be set before et_answer.setText below, because that call fires the watcher, which
        // writes under holder.position. Setting it later would store the restored text under the
        // previous question's key.
        holder.position = position;
        final String key = "" + (position + 1);
        QuizExerciseBean bean = list.get(position);
        holder.tv_title.setText(Html.fromHtml(key + ". " + bean.getTitle()));

        String answer = answerSelectors.get(key);
        boolean isChoice = "1".equals(bean.getType());
        if (isChoice) {
            holder.rg_options.setVisibility(View.VISIBLE);
            holder.et_answer.setVisibility(View.GONE);
            // Detaches the previous bind's listener, which captured the previous question's key.
            // Without this, the setChecked calls below would record this question's restored
            // choice as an answer to that other question.
            holder.rg_options.setOnCheckedChangeListener(null);
            holder.rg_options.clearCheck();
            for (int i = 0; i < holder.options.length; i++) {
                // Options are fetched by number, 1 to 5; a missing or empty option hides its
                // button.
                String option = bean.getSelect(i + 1);
                RadioButton rb = holder.options[i];
                if (TextUtils.isEmpty(option)) {
                    rb.setVisibility(View.GONE);
                } else {
                    rb.setVisibility(View.VISIBLE);
                    rb.setText(Html.fromHtml(LETTERS[i] + ". " + option));
                }
                // A stored answer of "3" checks the third button, option C.
                if (("" + (i + 1)).equals(answer)) {
                    rb.setChecked(true);
                }
            }
            // Captures this bind's key, so a tap stores the tapped button's number; for example,
            // the second button stores "2".
            holder.rg_options.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    for (int i = 0; i < holder.options.length; i++) {
                        if (holder.options[i].getId() == checkedId) {
                            answerSelectors.put(key, "" + (i + 1));
                        }
                    }
                }
            });
        } else {
            holder.rg_options.setVisibility(View.GONE);
            holder.et_answer.setVisibility(View.VISIBLE);
            holder.et_answer.setText(answer == null ? "" : answer);
        }

        // An empty user_answer means the question has not been submitted yet, so the result block
        // stays hidden.
        if (TextUtils.isEmpty(bean.getUser_answer())) {
            holder.ll_result.setVisibility(View.GONE);
        } else {
            holder.ll_result.setVisibility(View.VISIBLE);
            if (isChoice) {
                // Choice answers are stored as numbers and shown as letters: daan "2" and
                // user_answer "4" display as B and D.
                holder.tv_daan.setText("正确答案：" + letterOf(bean.getDaan()) + "    你的答案："
                        + letterOf(bean.getUser_answer()));
            } else {
                holder.tv_daan.setText(Html.fromHtml("参考答案：" + bean.getDaan()));
            }
            holder.tv_jieda.setText(Html.fromHtml("解析：" + bean.getJieda()));
        }
        return convertView;
    }

    /**
     * 选项序号"1"~"5"对应的字母
     */
    private String letterOf(String index) {
        try {
            // "3" maps to C. "0", "6" or non-numeric text throw inside the try, and the input is
            // returned unchanged.
            return LETTERS[Integer.parseInt(index) - 1];
        } catch (Exception e) {
            return index;
        }
    }

    static class ViewHolder {
        int position;
        TextView tv_title;
        RadioGroup rg_options;
        RadioButton[] options;
        EditText et_answer;
        LinearLayout ll_result;
        TextView tv_daan;
        TextView tv_jieda;
    }
}
