/*
 * Republishes one layout id from R under this package's own class.
 */
package app.quickview;

import com.brilanor.supercleaner.R;

public final class QuickViewRes {
  public static final int brvah_quick_view_load_more = R.layout.brvah_quick_view_load_more;
}
