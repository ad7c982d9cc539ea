/*
 * A TextView that renders a list of product tags as one line of HTML. An inline image goes before
 * each of three recognised tag texts, and the tags are separated by four spaces. Html.fromHtml
 * parses the markup and asks the ProductTagImageGetter built around this view for each img source.
 */
package com.galvevio.shark.widget.textview;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.List;

/**
 * 产品标签
 *
 */
public class ProductTagText extends TextView {

    /**
     * One getter per view, built with this view and passed to every fromHtml call.
     */
    private Html.ImageGetter imageGetter = new ProductTagImageGetter(this);

    public ProductTagText(Context context) {
        super(context);
    }

    public ProductTagText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 产品tag 图文混排
     * 根据(key)tag的文字 直接变成标签
     * <p>
     * 例：当日起息   ->  图片+当日起息
     * 本息担保	->  图片+本息担保
     *
     * @param tags 标签集合
     */
    public void setText(List<String> tags) {
        String content = "";
        // A null list gives empty content, which clears the text.
        if (tags != null) {
            StringBuffer buffer = new StringBuffer();
            for (int i = 0, length = tags.size(); i < length; i++) {
                String tag = tags.get(i);
                if ("当日起息".equals(tag)) {
                    // The src value is handed unchanged to imageGetter as its source string.
                    buffer.append("<img src=\"2130903089\">");
                } else if ("本息担保".equals(tag)) {
                    buffer.append("<img src=\"2130903091\">");
                } else if ("银行承保".equals(tag)) {
                    buffer.append("<img src=\"2130903090\">");
                }
                // The tag text is appended whether or not it matched, so an unrecognised tag shows
                // as plain text without an image.
                buffer.append(tag);
                // The separator goes only between tags; for example, [A, B] gives "A    B".
                if (i < length - 1) {
                    buffer.append("    ");
                }
            }
            content = buffer.toString();
        }
        setText(Html.fromHtml(content, imageGetter, null));
    }

}
