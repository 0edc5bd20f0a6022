/*
 * Fragment that shows a word cloud from a JSON array string, where each element holds a word and
 * its count, together with a code passed on to the view. The array is parsed in onCreate, turned
 * into WordCloud entries by showData once the view exists, and can be swapped later through
 * dataReset.
 */
package com.alvenix.certmodule.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.utils.CertLog;
import com.alvenix.certmodule.utils.wordcloud.ColorTemplate;
import com.alvenix.certmodule.utils.wordcloud.WordCloud;
import com.alvenix.certmodule.utils.wordcloud.WordCloudView;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link KeywordCloudFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class KeywordCloudFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "data";
    private static final String ARG_PARAM2 = "code";

    private JsonArray array;
    private WordCloudView wordCloud;
    private String code;

    public KeywordCloudFragment() {
        // Required empty public constructor
    }



    public static KeywordCloudFragment newInstance(String data, String code) {
        KeywordCloudFragment fragment = new KeywordCloudFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, data);
        args.putString(ARG_PARAM2, code);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

            CertLog.d(getArguments().getString(ARG_PARAM1));
            this.code = getArguments().getString(ARG_PARAM2);
            // The arguments from newInstance are required, since showData reads array during
            // onCreateView.
            array = new Gson().fromJson(getArguments().getString(ARG_PARAM1), JsonArray.class);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_keyword_cloud, container, false);
        // showData runs here, after wordCloud is found, because it needs both the view and the
        // parsed array.
        this.wordCloud = view.findViewById(R.id.cloud_view);
        showData();
        return view;
    }

    private void showData() {
        List<WordCloud> dataSet = new ArrayList<>();

        // Each element must be an object with "w" as a string and "c" as an int, e.g.
        // {"w":"exam","c":3} gives WordCloud("exam", 3); a missing key throws.
        for (int i = 0; i < array.size(); i++) {
            JsonObject wordObj = array.get(i).getAsJsonObject();
            String word = wordObj.get("w").getAsString();
            int count = wordObj.get("c").getAsInt();
            dataSet.add(new WordCloud(word, count));
        }
        // Data and colors are both set before notifyDataSetChanged is called.
        wordCloud.setDataSet(dataSet, this.code);
        wordCloud.setColors(ColorTemplate.MATERIAL_COLORS);
        wordCloud.notifyDataSetChanged();
    }

    /**
     * Only valid after onCreateView, since showData writes to wordCloud, which is set there.
     */
    public void dataReset(JsonArray array, String code) {
        this.array = array;
        this.code = code;
        showData();
    }

    @Override
    public void onResume() {
        super.onResume();
        CertLog.d("asdlfsdafsdafasdf");
    }
}
