/*
 * EditText that, in TYPE_GROUP4 mode, rewrites its text after each edit into groups of four
 * characters separated by single spaces, then repositions the cursor. getData returns the text
 * without spaces. A TextWatcher records the text before and after each change plus the cursor
 * position, and afterTextChanged regroups the text and sets the new text and selection. setText
 * re-enters the watcher, and selfChange stops those nested passes from overwriting the recorded
 * cursor position. Any other formatType leaves the input untouched.
 */
package com.galvevio.shark.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.galvevio.shark.R;

public class FormatEditText extends EditText {

    public static final int TYPE_GROUP4 = 1;

    private String beforeText = "";

    private String currentText = "";

    private String formattedText = "";

    private int cursorPos = 0;

    /**
     * Becomes false when a reformat starts and true again once a watcher pass sees unchanged text.
     */
    private boolean selfChange = true;

    private int formatType = TYPE_GROUP4;

    public FormatEditText(Context context) {
        super(context);
        init(null);
    }

    public FormatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public FormatEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // 获取自定义属性
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.FormatEditText);
            if (ta != null) {
                // Index 0 is the first FormatEditText attribute; a missing value keeps
                // TYPE_GROUP4.
                formatType = ta.getInt(0, TYPE_GROUP4);
                ta.recycle();
            }
        }
        // 添加TextWatcher
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // 保存改变前文本字符串
                beforeText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 保存改变后文本字符串
                currentText = s.toString();
                // 保存改变后光标位置
                if (selfChange) {
                    cursorPos = getSelectionStart();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // 获取改变后文本字符串
                String text = s.toString();
                switch (formatType) {
                    case TYPE_GROUP4:
                        // 仅当内容发生了改变，才做细节处理
                        if (text != null && !"".equals(text) && !beforeText.equals(currentText)) {
                            // The setText below re-enters this watcher; the nested passes end when
                            // one of them sees unchanged text and resets selfChange in the else
                            // branch.
                            selfChange = false;
                            //去掉文本中的所有空格
                            text = text.replace(" ", "");
                            char[] newChar = text.toCharArray();
                            formattedText = "";
                            // For example, 123456789 becomes 1234 5678 9: a space follows every
                            // fourth character except the last.
                            for (int i = 0; i < newChar.length; i++) {
                                //一个一个拿出，判断之后加空格到formattedText
                                formattedText += newChar[i] +
                                        (((i + 1) % 4 == 0 && i + 1 != newChar.length) ? " " : "");
                                //每4位且不是最后一位，就加空格
                            }
                            //如果改变后比改变前字符串长，即：输入操作
                            if (currentText.length() > beforeText.length()) {
                                //新文本的长度，等于光标位置+1，移动到最后
                                if (formattedText.length() == cursorPos + 1) {
                                    // Example: typing 5 after 1234 gives currentText 12345 and
                                    // cursorPos 5. The formatted text 1234 5 has length 6, which
                                    // equals cursorPos + 1, so cursorPos becomes 6 - 5 + 5 = 6,
                                    // the end of the text.
                                    cursorPos = formattedText.length() - currentText.length() + cursorPos;
                                }
                                //%5为0，并且后面还有字符，后移
                                if (cursorPos % 5 == 0 && formattedText.length() > cursorPos + 1) {
                                    // In the formatted text, spaces sit at index 4, 9, 14 and so
                                    // on; this moves a cursor whose index is a multiple of 5 one
                                    // step right when more text follows.
                                    cursorPos++;
                                }
                            } else if (currentText.length() < beforeText.length()) {
                                //如果改变后比改变前字符串短，即：删除操作
                                if ((cursorPos + 1) % 5 == 0 && cursorPos > 0 && formattedText.length() > cursorPos + 1) {
                                    //光标保持不变
                                } else {
                                    // Shifts the cursor by the length difference between the
                                    // regrouped text and the raw edited text.
                                    cursorPos = formattedText.length() - currentText.length() + cursorPos;
                                    if (currentText.length() % 5 == 0 && formattedText.length() > cursorPos + 1) {
                                        cursorPos++;
                                    }
                                }
                            }
                            //设置文本
                            setText(formattedText);
                            //光标设置！
                            setSelection(cursorPos);
                        } else {
                            selfChange = true;
                        }

                        break;
                    default:
                        break;
                }
            }
        });
    }

    public void setFormatType(int formatType) {
        this.formatType = formatType;
    }

    /**
     * Trims, then drops the grouping spaces, so 1234 5678 9 returns 123456789.
     */
    public String getData() {
        String result = getText().toString().trim();

        if (result != null) {
            result = result.replace(" ", "");
        }

        return result;
    }
}
