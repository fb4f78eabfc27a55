/*
 * Returns a TextClassifier for a TextView: the classifier field when it is set, otherwise the one
 * from the system TextClassificationManager, or TextClassifier.NO_OP when that service is missing.
 */
package unnamed;

import android.view.textclassifier.TextClassificationManager;
import android.view.textclassifier.TextClassifier;
import android.widget.TextView;

public final class TextClassifierHelper {
    public TextClassifier classifier;
    public TextView textView;

    public TextClassifierHelper(TextView textView) {
        this.textView = textView;
    }
    public TextClassifier getTextClassifier() {
        TextClassifier textClassifier = this.classifier;
        // A classifier found here is not stored in the field, so each call made while the field is
        // null asks the system service again.
        if (textClassifier == null) {
            TextClassificationManager textClassificationManager = this.textView.getContext().getSystemService(TextClassificationManager.class);
            if (textClassificationManager != null) {
                textClassifier = textClassificationManager.getTextClassifier();
            } else {
                textClassifier = TextClassifier.NO_OP;
            }
            return textClassifier;
        }
        return textClassifier;
    }
}
