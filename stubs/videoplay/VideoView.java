// Stand-in for the monitoring SDK's video view: a solid area where the video would be.
package videoplay;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.vs98.vsclient.MainForm;

public class VideoView extends View {

	public VideoView(Context context, MainForm mainForm) {
		super(context);
		setBackgroundColor(Color.DKGRAY);
	}
}
