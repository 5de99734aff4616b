/*
 * Builds a SpannableString from text pieces appended in order, each piece carrying its own styles.
 * SpanUtil.append starts a SpanBuilder. append and newLine add pieces, and foregroundColor and
 * dipSize attach a style to the piece added last. build joins all pieces and applies each piece's
 * styles only over that piece's own character range, so styles do not spread to neighbouring
 * pieces.
 */
package cn.ralvidor.gamesdk.utils.text;

import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;

import cn.ralvidor.gamesdk.utils.base.Check;

import java.util.ArrayList;
import java.util.List;

/**
 * 给 text 设置颜色等
 */
public class SpanUtil {

    public static SpanBuilder append(String stringPart) {
        Check.d(!StringUtil.isEmpty(stringPart));
        return new SpanBuilder(stringPart);
    }

    public static class SpanBuilder {
        /**
         * Target of the style calls; it stays on the last non-empty piece.
         */
        SpanPart mCurrentPart;
        List<SpanPart> mStringPartList = new ArrayList<SpanPart>();

        private SpanBuilder(String stringPart) {
            append(stringPart);
        }

        /**
         * Empty text adds no piece, so later style calls still go to the previous piece.
         */
        public SpanBuilder append(String stringPart) {
            if (!StringUtil.isEmpty(stringPart)) {
                mCurrentPart = new SpanPart(stringPart);
                mStringPartList.add(mCurrentPart);
            }
            return this;
        }

        public SpanBuilder newLine(String stringPart) {
            if (mCurrentPart != null) {
                // The line break joins the end of the previous piece and takes its styles.
                // append("a").foregroundColor(c).newLine("b") gives "a\nb" with the colour over
                // "a\n". With empty text, only the break is added.
                mCurrentPart.mStringPart += "\n";
            }
            append(stringPart);
            return this;
        }

        public SpannableString build() {
            StringBuilder stringPart = new StringBuilder();
            for (SpanPart part : mStringPartList) {
                stringPart.append(part.mStringPart);
            }
            SpannableString s = new SpannableString(stringPart);
            // Ranges are laid end to end in list order. For pieces "ab" and "c" this gives [0,2)
            // and [2,3).
            int start = 0;
            int end = 0;
            for (SpanPart part : mStringPartList) {
                start = end;
                end += part.mStringPart.length();
                part.setSpan(s, start, end);
            }
            return s;
        }

        public SpanBuilder foregroundColor(int color) {
            // A style set before any piece exists is dropped.
            if (mCurrentPart == null) {
                return this;
            }
            mCurrentPart.append(new ForegroundColorSpan(color));
            return this;
        }

        public SpanBuilder dipSize(int dipSize) {
            if (mCurrentPart == null) {
                return this;
            }
            // The true flag makes the size count in dip rather than pixels.
            mCurrentPart.append(new AbsoluteSizeSpan(dipSize, true));
            return this;
        }

    }

    private static class SpanPart {
        String mStringPart;
        List<CharacterStyle> mStyles = new ArrayList<CharacterStyle>();

        SpanPart(String stringPart) {
            mStringPart = stringPart;
        }

        void append(CharacterStyle style) {
            mStyles.add(style);
        }

        void setSpan(SpannableString s, int start, int end) {
            for (CharacterStyle style : mStyles) {
                // Exclusive at both ends, so text inserted at a boundary later does not pick up
                // the style.
                s.setSpan(style, start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
