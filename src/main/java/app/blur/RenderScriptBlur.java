/*
 * Blurs a bitmap in place with the RenderScript intrinsic blur and returns that same bitmap
 * object. The finally block releases the contexts and destroys the allocations and the script
 * whether or not the blur succeeds.
 */
package app.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class RenderScriptBlur 
{
	public static Bitmap blur( Context context, Bitmap bitmap, int radius ) 
	{ 
		RenderScript rs = null;

		Allocation input = null;
		Allocation output = null;
		ScriptIntrinsicBlur blur = null;

		try 
		{
			rs = RenderScript.create( context );
			rs.setMessageHandler( new RenderScript.RSMessageHandler() );

			input = Allocation.createFromBitmap( rs, bitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT );
			output = Allocation.createTyped( rs, input.getType() );

			blur = ScriptIntrinsicBlur.create( rs, Element.U8_4( rs ) );

			blur.setInput( input );
			blur.setRadius( radius );
			blur.forEach( output );

			// Results go back into the caller's bitmap, so callers that need the original must
			// pass a copy.
			output.copyTo( bitmap );
		} 
		finally 
		{
			if ( rs != null ) RenderScript.releaseAllContexts();

			if ( input != null ) input.destroy();
			if ( output != null ) output.destroy();
			if ( blur != null ) blur.destroy();
		}

		return bitmap;
	}
}
