/*
 * Shows a scrolling list of keywords and starts a keyword test when a row is tapped. newInstance
 * stores the keyword data as a JSON string and the subject code in the arguments. onCreate parses
 * them into the fragment's fields, and onCreateView builds a KeywordListAdapter from those fields.
 * Each row's KeywordViewHolder shows the word "w" and count "c" of one JSON object, and a tap
 * passes the word and code to Question.keywordTest. dataReset later swaps both values in the
 * fragment and in the adapter.
 */
package com.alvenix.certmodule.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.activity.CertActivity;
import com.alvenix.certmodule.entity.Question;

public class KeywordListFragment extends Fragment
{
    /**
     * Bundle keys: "data" holds the keyword array as a JSON string, and "code" holds the code that
     * is passed unchanged to every row's test.
     */
    private static final String ARG_PARAM1 = "data";
    private static final String ARG_PARAM2 = "code";

    KeywordListAdapter adapter;
    private JsonArray array;
    private String code;

    public KeywordListFragment ()
    {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param data 핵심 키워드 데이터.
     * @param code 과목코드.
     * @return A new instance of fragment KeywordListFragment.
     */
    public static KeywordListFragment newInstance (String data, String code)
    {
        // Only strings go into the Bundle, so the array is parsed again in onCreate whenever the
        // fragment is created or recreated from its arguments.
        KeywordListFragment fragment = new KeywordListFragment ();
        Bundle args = new Bundle ();
        args.putString (ARG_PARAM1, data);
        args.putString (ARG_PARAM2, code);
        fragment.setArguments (args);
        return fragment;
    }

    // 내용 변경 갱신.
    public void dataReset (JsonArray array, String code)
    {
        // The adapter is only created in onCreateView, so this must not be called before the view
        // exists. The fragment keeps both values too, for the adapter of a view built again.
        this.array = array;
        this.code = code;

        // The adapter reads these fields on every bind, so replacing them and calling
        // notifyDataSetChanged redraws every row from the new array.
        adapter.array = array;
        adapter.code = code;
        adapter.notifyDataSetChanged ();
    }

    @Override
    public void onCreate (@Nullable Bundle savedInstanceState)
    {
        super.onCreate (savedInstanceState);

        // A null data string makes Gson return null, and getItemCount then reports zero rows
        // instead of failing.
        code = getArguments ().getString (ARG_PARAM2);
        array = new Gson ().fromJson (getArguments ().getString (ARG_PARAM1), JsonArray.class);
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View view = inflater.inflate (R.layout.fragment_history, container, false);

        // The adapter gets the fragment's current fields, so a view built again after dataReset
        // shows the reset data, not the original arguments.
        adapter = new KeywordListAdapter (getContext (), array, code);
        LinearLayoutManager manager = new LinearLayoutManager (getContext ());

        RecyclerView rvList = view.findViewById (R.id.rv_list);
        rvList.setHasFixedSize (true);
        rvList.setLayoutManager (manager);
        rvList.setAdapter (adapter);

        return view;
    }

    public class KeywordListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {
        public JsonArray array;
        private String code;
        private Context mContext;

        public KeywordListAdapter (Context mContext, JsonArray array, String code)
        {
            this.array = array;
            this.mContext = mContext;
            this.code = code;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder (ViewGroup parent, int viewType)
        {
            View view = LayoutInflater.from (parent.getContext ()).inflate (R.layout.cell_keyword, parent, false);
            return new KeywordListFragment.KeywordViewHolder (view);
        }

        @Override
        public void onBindViewHolder (RecyclerView.ViewHolder holder, int position)
        {
            // Each array element must be a JSON object, or getAsJsonObject throws while the row
            // binds.
            JsonObject object = array.get (position).getAsJsonObject ();

            ((KeywordListFragment.KeywordViewHolder) holder).setData (object, code);
        }

        @Override
        public int getItemCount ()
        {
            // A null array counts as an empty list.
            return array == null ? 0 : array.size ();
        }
    }

    public class KeywordViewHolder extends RecyclerView.ViewHolder
    {
        private TextView tvKeyword;
        private TextView tvKeywordSize;

        private Context mContext;
        private JsonObject data;
        private String code;

        public KeywordViewHolder (View view)
        {
            super (view);

            mContext = view.getContext ();
            tvKeyword = view.findViewById (R.id.tv_keyword);
            tvKeywordSize = view.findViewById (R.id.tv_keyword_size);

            // The listener is set once per holder but reads data and code only at click time, so a
            // recycled holder tests the row it was last bound to.
            view.setOnClickListener (new View.OnClickListener ()
            {
                @Override
                public void onClick (View v)
                {
                    // The host context must be a CertActivity; any other context makes this cast
                    // throw on tap.
                    Question.keywordTest (((CertActivity) mContext), code, data.get ("w").getAsString ());
                }
            });
        }

        public void setData (JsonObject data, String code)
        {
            this.data = data;
            this.code = code;

            tvKeyword.setText (data.get ("w").getAsString ());
            // The count is read as a string and put into the keyword_size format; for example, c =
            // 12 fills that string's placeholder with "12".
            tvKeywordSize.setText (mContext.getString (R.string.keyword_size, data.get ("c").getAsString ()));
        }
    }
}
