// Replacement for afinal's FinalBitmap: shows an image address in an ImageView through Picasso.
package net.tsz.afinal;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class FinalBitmap {
	private final Context context;

	private FinalBitmap(Context context) {
		this.context = context;
	}

	public static FinalBitmap create(Context context) {
		return new FinalBitmap(context);
	}

	public void display(ImageView imageView, String url) {
		// An address cut from an article body may keep the space that follows the mark.
		Picasso.with(context).load(url.trim()).into(imageView);
	}
}
