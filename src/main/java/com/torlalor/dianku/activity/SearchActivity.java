/*
 * Keeps a local search history as one "&"-terminated string in SharedPreferences under search_keys
 * and lists it as tappable rows. search validates the typed key, appends it through save, and
 * opens GoodsListActivity with it. show rebuilds the history rows and runs on every onResume, so a
 * new search appears when the user comes back. The clear link stores an empty string and redraws.
 */
package com.torlalor.dianku.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torlalor.dianku.BaseActivity;
import com.torlalor.dianku.R;
import com.torlalor.dianku.annotation.ContentViewById;
import com.torlalor.dianku.annotation.ViewById;
import com.torlalor.dianku.utils.DisplayMetricsConverter;
import com.torlalor.dianku.utils.SharedPreferencesUtil;
import com.torlalor.dianku.utils.StringUtil;

@ContentViewById(R.layout.activity_search)
public class SearchActivity extends BaseActivity {

    @ViewById(R.id.contentLayout)
    private LinearLayout contentLayout;

    @ViewById(R.id.editContent)
    private EditText editContentTV;

    @ViewById(R.id.searchTV)
    private TextView searchTV;

    @ViewById(R.id.textView2)
    private TextView cleanTV;

    @Override
    protected void onResume() {
        super.onResume();
        show();
    }

    @Override
    public void initData() {
        setTitleBarVisiable(false);
        searchTV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                search();
            }
        });
        cleanTV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SharedPreferencesUtil.putString(SearchActivity.this, "search_keys", "");
                show();
            }
        });
    }

    private void search() {
        String key = editContentTV.getText().toString().trim();
        if (StringUtil.isEmpty(key)) {
            showToast("请输入您要搜索的商品名");
        } else {
            save();
            Intent i = new Intent(this, GoodsListActivity.class);
            i.putExtra("keys", key);
            startActivity(i);
        }
    }

    private void save() {
        // Re-reads and trims the field, which search already checked is non-empty. Entries are
        // appended without removing duplicates, so the oldest searches come first and a repeated
        // key is listed again; e.g. "" + "tea" + "&" gives "tea&".
        String content = editContentTV.getText().toString().trim();
        String oldString = SharedPreferencesUtil.getString(this, "search_keys", "");
        oldString = oldString + content + "&";
        SharedPreferencesUtil.putString(this, "search_keys", oldString);
    }

    private void show() {
        String historyString = SharedPreferencesUtil.getString(this, "search_keys", "");
        if (StringUtil.isEmpty(historyString)) {
            contentLayout.setVisibility(View.GONE);
            cleanTV.setVisibility(View.GONE);
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            cleanTV.setVisibility(View.VISIBLE);
        }
        // Rows are rebuilt from scratch each time so repeated onResume calls don't duplicate them.
        contentLayout.removeAllViews();
        // split drops trailing empty strings, so "tea&milk&" gives two rows; an empty history
        // gives one empty element, and a key containing & is split into separate rows.
        String[] arr = historyString.split("&");
        for (int i = 0; i < arr.length; i++) {
            final TextView tv = new TextView(this);
            tv.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            tv.setSingleLine();
            tv.setTextColor(Color.parseColor("#4d4d4d"));
            tv.setTextSize(14);
            tv.setPadding(DisplayMetricsConverter.DipToPixel(this, 15), DisplayMetricsConverter.DipToPixel(this, 10),
                    DisplayMetricsConverter.DipToPixel(this, 15), DisplayMetricsConverter.DipToPixel(this, 10));
            tv.setBackgroundColor(Color.parseColor("#ffffff"));
            // The LayoutParams set above are reused to add a 3dp bottom gap between rows.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tv.getLayoutParams();
            lp.setMargins(0, 0, 0, DisplayMetricsConverter.DipToPixel(this, 3));
            tv.setText(arr[i]);
            tv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent i = new Intent(SearchActivity.this, GoodsListActivity.class);
                    // A tapped row repeats that search but does not save it again.
                    i.putExtra("keys", tv.getText().toString().trim());
                    startActivity(i);
                }
            });
            contentLayout.addView(tv);
        }
    }
}
