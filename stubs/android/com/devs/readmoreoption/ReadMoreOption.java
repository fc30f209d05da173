// Stand-in for the unserved library com.devs.readmoreoption (ReadMoreOption): cuts a long text in a
// TextView and adds a tappable "more" label that shows the whole text with a "less" label that
// collapses it again. Own code written from the app's callers.
package com.devs.readmoreoption;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.transition.TransitionManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ReadMoreOption {

    /** Limit counted in lines. */
    private static final int TYPE_LINE = 1;
    /** Limit counted in characters. */
    private static final int TYPE_CHARACTER = 2;

    private final Builder builder;

    private ReadMoreOption(Builder builder) {
        this.builder = builder;
    }

    /** Shows text in the TextView, collapsed behind the "more" label when it is over the limit. */
    public void addReadMoreTo(TextView textView, CharSequence text) {
        if (builder.textLengthType == TYPE_LINE) {
            textView.setText(text);
            textView.post(() -> {
                Layout layout = textView.getLayout();
                if (layout != null && layout.getLineCount() > builder.textLength) {
                    int end = layout.getLineEnd(builder.textLength - 1) - builder.moreLabel.length() - 4;
                    collapse(textView, text, Math.max(end, 0));
                }
            });
        } else if (text.length() > builder.textLength) {
            collapse(textView, text, builder.textLength);
        } else {
            textView.setText(text);
        }
    }

    /** Shows the first end characters, "... " and the "more" label. */
    private void collapse(TextView textView, CharSequence text, int end) {
        SpannableStringBuilder s = new SpannableStringBuilder(text.subSequence(0, end)).append("... ");
        appendLabel(s, builder.moreLabel, builder.moreLabelColor, () -> expand(textView, text, end));
        show(textView, s);
    }

    /** Shows the whole text and the "less" label. */
    private void expand(TextView textView, CharSequence text, int end) {
        SpannableStringBuilder s = new SpannableStringBuilder(text);
        appendLabel(s, builder.lessLabel, builder.lessLabelColor, () -> collapse(textView, text, end));
        show(textView, s);
    }

    private void appendLabel(SpannableStringBuilder s, String label, int color, Runnable onClick) {
        int start = s.length();
        s.append(label);
        s.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                onClick.run();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(builder.labelUnderLine);
                ds.setColor(color);
            }
        }, start, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void show(TextView textView, CharSequence s) {
        if (builder.expandAnimation && textView.getParent() instanceof ViewGroup) {
            TransitionManager.beginDelayedTransition((ViewGroup) textView.getParent());
        }
        textView.setText(s, TextView.BufferType.SPANNABLE);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /** Collects the options for a {@link ReadMoreOption}. */
    public static class Builder {
        private int textLength = 100;
        private int textLengthType = TYPE_CHARACTER;
        private String moreLabel = "read more";
        private String lessLabel = "read less";
        private int moreLabelColor = Color.BLUE;
        private int lessLabelColor = Color.BLUE;
        private boolean labelUnderLine;
        private boolean expandAnimation;

        public Builder(Context context) {
        }

        /** Sets the limit: length lines (type 1) or characters (type 2). */
        public Builder textLength(int length, int type) {
            textLength = length;
            textLengthType = type;
            return this;
        }

        public Builder moreLabel(String moreLabel) {
            this.moreLabel = moreLabel;
            return this;
        }

        public Builder lessLabel(String lessLabel) {
            this.lessLabel = lessLabel;
            return this;
        }

        public Builder moreLabelColor(int moreLabelColor) {
            this.moreLabelColor = moreLabelColor;
            return this;
        }

        public Builder lessLabelColor(int lessLabelColor) {
            this.lessLabelColor = lessLabelColor;
            return this;
        }

        public Builder labelUnderLine(boolean labelUnderLine) {
            this.labelUnderLine = labelUnderLine;
            return this;
        }

        public Builder expandAnimation(boolean expandAnimation) {
            this.expandAnimation = expandAnimation;
            return this;
        }

        public ReadMoreOption build() {
            return new ReadMoreOption(this);
        }
    }
}
