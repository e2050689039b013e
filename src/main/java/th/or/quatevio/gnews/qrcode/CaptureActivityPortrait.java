/*
 * Reuses the library's barcode capture screen unchanged under its own class name.
 */
package th.or.quatevio.gnews.qrcode;

import com.journeyapps.barcodescanner.CaptureActivity;

public class CaptureActivityPortrait extends CaptureActivity {
	
}
