/*
 * Shows a bottom sheet where the user picks one or more of five choices to dispute the stored
 * answer of a question, then records the dispute in the Firebase database. Each ExampleLayout
 * reports clicks back through OnClickExam, which toggles its selected state. The write button
 * reads that state in write(). A user who is not signed in is sent to login first, and the context
 * must then be a CertActivity. The two other callback methods are left empty.
 */
package com.alvenix.certmodule.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.alvenix.certmodule.Helper.DBHelper;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.activity.CertActivity;
import com.alvenix.certmodule.activity.login.LoginActivity;
import com.alvenix.certmodule.entity.AnswerComplain;
import com.alvenix.certmodule.entity.Question;

public class QuestionComplainBottomSheet extends BottomSheetDialog implements ExampleLayout.ExampleLayoutCallback {

    private Question question;
    private Context mContext;

    public QuestionComplainBottomSheet(@NonNull Context context, Question question) {
        super(context);
        this.question = question;
        this.mContext = context;
        init();
    }

    public QuestionComplainBottomSheet(@NonNull Context context, Question question, @StyleRes int theme) {
        super(context, theme);
        this.question = question;
        this.mContext = context;
        init();
    }

    protected QuestionComplainBottomSheet(@NonNull Context context, Question question, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.question = question;
        this.mContext = context;
        init();
    }

    private void init(){
        View view = getLayoutInflater().inflate(R.layout.question_complain_bottom_sheet, null);

        // The title is built from a format string filled with the question's current stored
        // answer.
        String title = String.format(mContext.getResources().getString(R.string.complain_answer_title), question.realmGet$answer());
        ((TextView)view.findViewById(R.id.tv_title)).setText(title);

        // write() lists the same five ids, so the two arrays must stay in step with the layout.
        int[] examNums = {R.id.exam1, R.id.exam2, R.id.exam3, R.id.exam4, R.id.exam5};
        for (int i=0;i<examNums.length; i++){
            ExampleLayout exampleLayout = view.findViewById(examNums[i]);
            exampleLayout.setExample(question, 0, false);
            exampleLayout.setExampleLayoutCallback(this);
            exampleLayout.setSelected(false);
        }
        view.findViewById(R.id.btn_complain_write).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens login instead of writing when no one is signed in, so write() can take the
                // user id without a null check.
                if(FirebaseAuth.getInstance().getCurrentUser() == null){
                    LoginActivity.showLoginActivity((CertActivity) mContext);
                }
                else
                    write();
            }
        });

        setContentView(view);
    }

    public void write(){
        int[] examNums = {R.id.exam1, R.id.exam2, R.id.exam3, R.id.exam4, R.id.exam5};

        String answer = "";
        // Builds a comma-separated list of the selected choices in id order. If getExamNum gives 2
        // for the second and 4 for the fourth, the result is "2,4". Every choice is deselected as
        // it is read.
        for (int i=0;i<examNums.length; i++){
            ExampleLayout exampleLayout = findViewById(examNums[i]);
            if(exampleLayout.isSelected()) {
                if(answer.length() == 0){
                    answer += exampleLayout.getExamNum();
                } else {
                    answer += "," + exampleLayout.getExamNum();
                }
            }
            exampleLayout.setSelected(false);
        }

        // With nothing selected it returns quietly and the sheet stays open.
        if(answer.equals("")) return;

        // The comparison is an exact string match. It rejects only a selection that spells the
        // stored answer exactly, and it keeps the sheet open with the selections already cleared.
        if(answer.equals(question.realmGet$answer())){
            Toast.makeText(mContext, mContext.getString(R.string.complain_answer_error, answer), Toast.LENGTH_SHORT).show();
            return;
        }

        AnswerComplain complain = new AnswerComplain();
        complain.answer = answer;
        complain.priAnswer = question.realmGet$answer();
        complain.like = 0;
        complain.dislike = 0;
        complain.senderId = FirebaseAuth.getInstance().getCurrentUser().getUid();
        complain.questionId = question.getStringIndex();

        // push() makes a new child under a generated key, so repeated complaints never overwrite
        // each other.
        DatabaseReference reference = DBHelper.answerComplainIncomplete().push();
        reference.setValue(complain.toMap());

        // Flags the question as having a complaint. The sheet closes without waiting for either
        // database write to finish.
        DBHelper.isHaveAnswerComplain(question.getStringIndex()).setValue(true);
        this.dismiss();
    }

    @Override
    public void showNextQuestion() {

    }

    @Override
    public void showNextButton() {

    }

    @Override
    public void OnClickExam(ExampleLayout layout) {
        // Flips the selection, so choices act as independent toggles rather than a single choice.
        if(layout.isSelected()){
            layout.setSelected(false);
        } else {
            layout.setSelected(true);
        }
    }

}
