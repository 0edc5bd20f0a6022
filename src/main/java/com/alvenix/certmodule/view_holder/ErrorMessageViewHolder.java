/*
 * Fills a single RecyclerView cell that stands in for list content when there is nothing to show:
 * a loading spinner, a prompt to log in, or one of several empty-result messages. A caller
 * inflates the cell through init and then calls one of the state setters. Each setter rewrites the
 * title, description and image from string and drawable resources and hides the widgets that state
 * does not use. The setters only change the views they name and never restore visibility, so a
 * recycled holder keeps anything an earlier setter hid.
 */
package com.alvenix.certmodule.view_holder;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvenix.certmodule.R;
import com.alvenix.certmodule.activity.CertActivity;
import com.alvenix.certmodule.activity.login.LoginActivity;

public class ErrorMessageViewHolder extends RecyclerView.ViewHolder
{
    /**
     * Taken from the inflated root, so it is the parent list's context; the login click handler
     * casts it to CertActivity.
     */
    private Context mContext;
    public static ErrorMessageViewHolder init(ViewGroup parent)
    {
        // attachToRoot is false because RecyclerView attaches item views itself.
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_error_message, parent, false);
        return new ErrorMessageViewHolder(root);
    }
    public static int NO_DATA = 254;
    public static int LOADING = 253;
    public static int NOT_LOGIN = 255;

    private ProgressBar progressBar;
    private TextView title;
    private TextView description;
    private ImageView imageView;
    private Button button;

    public ErrorMessageViewHolder(View root)
    {
        super(root);
        title = root.findViewById(R.id.tv_err_msg_title);
        imageView = root.findViewById(R.id.iv_err_msg_image);
        description = root.findViewById(R.id.tv_err_msg_desc);
        progressBar = root.findViewById(R.id.progress_bar);
        button = root.findViewById(R.id.btn_err_msg);
        // mClkLogin is declared below, but as a field initializer it is assigned before this
        // constructor body runs, so the listener passed here is non-null.
        button.setOnClickListener(mClkLogin);
        mContext = root.getContext();
    }
    /**
     * Opens the login screen; a click throws ClassCastException unless the list lives inside a
     * CertActivity.
     */
    private View.OnClickListener mClkLogin = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            LoginActivity.showLoginActivity((CertActivity)mContext);
        }
    };

    /**
     * Leaves only the description, since every other widget is set GONE; the description itself is
     * not made visible here.
     */
    public void setNotHaveAnswerComplain()
    {
        title.setVisibility(View.GONE);
        button.setVisibility(View.GONE);
        imageView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        description.setText(mContext.getString(R.string.err_msg_no_have_answer_complain));
    }

    /**
     * The only setter that leaves the button untouched, so the login button stays as it was; on a
     * fresh cell it is visible and starts login when tapped.
     */
    public void setNeedLogin()
    {
        progressBar.setVisibility(View.GONE);
        title.setText(mContext.getString(R.string.err_msg_need_login_title));
        description.setText(mContext.getString(R.string.err_msg_need_login_desc));
        // Resources.getDrawable with a theme exists from API 21; older devices fall back to the
        // single-argument overload. The same split repeats in each setter that loads an image.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.need_login, mContext.getTheme()));
        } else {
            imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.need_login));
        }
    }

    public void setNeedRecord()
    {
        progressBar.setVisibility(View.GONE);
        title.setText(mContext.getString(R.string.err_msg_need_record_title));
        description.setText(mContext.getString(R.string.err_msg_need_record_desc));
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.not_have_score, mContext.getTheme()));
        } else {
            imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.not_have_score));
        }
        button.setVisibility(View.GONE);
    }

    public void setNeedFalse()
    {
        progressBar.setVisibility(View.GONE);
        title.setText(mContext.getString(R.string.err_msg_need_false_title));
        description.setText(mContext.getString(R.string.err_msg_need_false_desc));
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.not_have_false, mContext.getTheme()));
        } else {
            imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.not_have_false));
    }
        button.setVisibility(View.GONE);
    }

    public void setNotHaveExplain()
    {
        progressBar.setVisibility(View.GONE);
        button.setVisibility(View.GONE);
        title.setText(mContext.getString(R.string.err_msg_no_have_explain_title));
        description.setText(mContext.getString(R.string.err_msg_no_have_explain_desc));
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.not_have_explain, mContext.getTheme()));
        } else {
            imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.not_have_explain));
    }
    }

    /**
     * Uses the same not_have_false image as setNeedFalse, with book-specific text.
     */
    public void setNotHaveBooks()
    {
        progressBar.setVisibility(View.GONE);
        title.setText(mContext.getString(R.string.err_msg_no_books_title));
        description.setText(mContext.getString(R.string.err_msg_no_books_desc));
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.not_have_false, mContext.getTheme()));
        } else {
            imageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.not_have_false));
        }
        button.setVisibility(View.GONE);
    }

    /**
     * The spinner takes the image's place: the image is hidden and the progress bar shown.
     */
    public void setLoading()
    {
        progressBar.setVisibility(View.VISIBLE);
        button.setVisibility(View.GONE);
        title.setText(mContext.getString(R.string.err_msg_loading_title));
        description.setText(mContext.getString(R.string.err_msg_loading_desc));
        imageView.setVisibility(View.GONE);
    }
}
