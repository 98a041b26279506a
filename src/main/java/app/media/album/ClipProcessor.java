/*
 * View contract for clip processing; it inherits BaseView and declares nothing itself.
 */
package app.media.album;

import app.base2.BaseView;

public interface ClipProcessor
        extends BaseView {
}
