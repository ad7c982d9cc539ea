/*
 * Builds a table of snowball rates from a list of periods: a header row of minimum investment
 * amounts, one row per period with its rates, and an extra open-ended row after the last period.
 * Each row starts with a label column, followed by one column per level. setData removes and
 * rebuilds all rows, so calling it again with new data replaces the table. Rows are white, each
 * row but the last gets a half-dp bottom margin, and the table itself has a fixed hex background
 * color.
 */
package com.galvevio.shark.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.velrenor.xksdk.util.ScreenUtils;
import com.velrenor.xksdk.util.NumberFormatUtils;
import com.galvevio.shark.R;
import com.galvevio.shark.entity.SnowBallPeriod;
import com.galvevio.shark.entity.SnowBallPeriodLevel;

import java.util.List;

public class SnowballIncomeTableView extends TableLayout {

    public SnowballIncomeTableView(Context context) {
        super(context);
        initView();
    }

    public SnowballIncomeTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // Shrinking and stretching every column lets the columns fill the table width and shrink
        // to fit it.
        setShrinkAllColumns(true);
        setStretchAllColumns(true);
        setBackgroundColor(Color.parseColor("#dcdfe2"));
    }

    public void setData(List<SnowBallPeriod> snowBallPeriodList) {
        // Old rows are removed first, so a null or empty list leaves an empty table instead of the
        // previous one.
        removeAllViews();

        if (snowBallPeriodList == null || snowBallPeriodList.size() == 0) {
            return;
        }

        for (int periodIndex = 0; periodIndex < snowBallPeriodList.size(); periodIndex++) {//每一"阶段"显示一行收益率，首个阶段前另有一行起投额
            SnowBallPeriod snowBallPeriod = snowBallPeriodList.get(periodIndex);

            final List<SnowBallPeriodLevel> levelList = snowBallPeriod.getLevel();
            final int periodDuration = snowBallPeriod.getPeriodDuration();

            // The header row is built once, just before the first period's rates, and takes its
            // amounts from the first period's levels only. Later periods' cells line up with it by
            // column index.
            if (periodIndex == 0) {//"阶段\投资"
                TableRow tableRow = new TableRow(getContext());
                this.addView(tableRow);
                TableRow.LayoutParams lp = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
                lp.bottomMargin = ScreenUtils.dp2px(getContext(), 0.5f);
                tableRow.setLayoutParams(lp);
                tableRow.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
                tableRow.setPadding(0, ScreenUtils.dp2px(getContext(), 7f), 0, ScreenUtils.dp2px(getContext(), 7f));

                // Starting at -1 adds one leading cell: index -1 is the corner label, and 0 onward
                // maps to levelList entries. The rows below use the same pattern.
                for (int levelIndex = -1; levelIndex < levelList.size(); levelIndex++) {//第一个是“阶段\投资”，后面都是起投额
                    TextView textView = new TextView(getContext());
                    tableRow.addView(textView);
                    textView.setTextSize(13);

                    if (levelIndex == -1) {//"阶段\投资"
                        // The doubled backslash is a Java escape, so the cell shows a single
                        // backslash between the two words.
                        textView.setText("阶段\\投资");
                        textView.setTextColor(Color.parseColor("#555555"));
                        textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        textView.setPadding(ScreenUtils.dp2px(getContext(), 8f), 0, 0, 0);

                    } else if (levelIndex > -1) {//起投额
                        textView.setTextColor(Color.parseColor("#FF4B56"));
                        textView.setGravity(Gravity.CENTER);
                        SnowBallPeriodLevel level = levelList.get(levelIndex);
                        // Each amount cell shows "≥", then the level limit formatted by
                        // NumberFormatUtils with the "#####0" pattern, then the "元" unit.
                        textView.setText("≥" + NumberFormatUtils.formatNumber(level.getLimit(),"#####0",null) + "元");
                    }
                }
            }

            TableRow tableRow = new TableRow(getContext());
            this.addView(tableRow);
            tableRow.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
            TableRow.LayoutParams lp = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
            lp.bottomMargin = ScreenUtils.dp2px(getContext(), 0.5f);
            tableRow.setLayoutParams(lp);
            tableRow.setPadding(0, ScreenUtils.dp2px(getContext(), 7f), 0, ScreenUtils.dp2px(getContext(), 7f));

            //第一个TextView用来显示P1(30天)，其后用来显示收益率
            for (int levelIndex = -1; levelIndex < levelList.size(); levelIndex++) {
                TextView textView = new TextView(getContext());
                tableRow.addView(textView);
                textView.setTextSize(13);

                if (levelIndex == -1) {//P1(30天)
                    textView.setTextColor(Color.parseColor("#555555"));
                    textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    textView.setPadding(ScreenUtils.dp2px(getContext(), 8f), 0, 0, 0);
                    // Periods are numbered from 1, so index 0 with a 30-day duration shows "P1
                    // (30天)".
                    textView.setText(String.format("P%d (%d天)", periodIndex + 1, periodDuration));
                } else if (levelIndex > -1) {//收益率
                    textView.setTextColor(Color.parseColor("#FF4B56"));
                    textView.setGravity(Gravity.CENTER);
                    // Rate text grows more opaque with later periods: alpha is 0.4 plus 0.6
                    // divided by the period count, times the index. With 3 periods that gives 0.4,
                    // 0.6 and 0.8, so no period reaches 1.0.
                    textView.setAlpha(0.4f + (0.6f / snowBallPeriodList.size()) * periodIndex);
                    final SnowBallPeriodLevel level = levelList.get(levelIndex);
                    // The shown rate is interest plus bonus rate, times 100, with one decimal, so
                    // 0.06 and 0.005 give "6.5%".
                    textView.setText(NumberFormatUtils.formatNumber((level.getInterestRate() + level.getBonusRate()) * 100, "##0.0", null) + "%");
                }
            }

            // After the last period, one more row is added, numbered one past the list size with
            // an infinity mark and an icon. It reuses the last period's levels and rates.
            if (periodIndex == snowBallPeriodList.size() - 1) {//最后一个阶段需要补充一行数据"P%d(∞)"以及对应收益率
                TableRow tableRow1 = new TableRow(getContext());
                this.addView(tableRow1);
                tableRow1.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
                // Unlike the rows above, this row sets no bottom margin.
                tableRow1.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
                tableRow1.setPadding(0, ScreenUtils.dp2px(getContext(), 7f), 0, ScreenUtils.dp2px(getContext(), 7f));

                for (int levelIndex = -1; levelIndex < levelList.size(); levelIndex++) {
                    if (levelIndex == -1) {
                        // The label cell is a horizontal LinearLayout holding the text and the
                        // icon, so both sit in the first column.
                        LinearLayout ll = new LinearLayout(getContext());
                        ll.setOrientation(LinearLayout.HORIZONTAL);
                        tableRow1.addView(ll);

                        TextView textView = new TextView(getContext());
                        ll.addView(textView);
                        textView.setTextSize(13);
                        textView.setTextColor(Color.parseColor("#555555"));
                        textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                        textView.setPadding(ScreenUtils.dp2px(getContext(), 8f), 0, ScreenUtils.dp2px(getContext(), 8f), 0);
                        textView.setText(String.format("P%d(∞)", snowBallPeriodList.size() + 1));

                        ImageView imageView = new ImageView(getContext());
                        ll.addView(imageView);
                        imageView.setImageResource(R.mipmap.icon_newpart);
                    } else if (levelIndex > -1) {
                        TextView textView = new TextView(getContext());
                        tableRow1.addView(textView);
                        textView.setTextSize(13);
                        textView.setTextColor(Color.parseColor("#FF4B56"));
                        textView.setGravity(Gravity.CENTER);
                        // periodIndex is the last index here, so these cells get the same alpha as
                        // the last period's row, for example 0.8 with 3 periods.
                        textView.setAlpha(0.4f + (0.6f / snowBallPeriodList.size()) * periodIndex);
                        final SnowBallPeriodLevel level = levelList.get(levelIndex);
                        textView.setText(NumberFormatUtils.formatNumber((level.getInterestRate() + level.getBonusRate()) * 100, "##0.0", null) + "%");
                    }
                }
            }
        }
    }

}
