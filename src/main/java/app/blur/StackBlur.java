/*
 * Blurs a bitmap in software with a stack blur. Each output channel is a triangle-weighted average
 * of the pixels within size of it. A horizontal pass writes into the or, og and ob arrays, then a
 * vertical pass reads those arrays and writes back into pixels. Each pass keeps running sums, so
 * moving one pixel costs a constant number of additions rather than a sum over the whole window.
 * Edges repeat the border pixel. The lv array and the circular stack are shared by both passes and
 * refilled for each row or column.
 */
package app.blur;

import android.graphics.Bitmap;

public class StackBlur 
{
	public static Bitmap blur( Bitmap map, int size, boolean work )  
    {
        // With work true the caller's bitmap is blurred in place; otherwise a mutable copy in the
        // same config is blurred and the input is left untouched.
        Bitmap bitmap = work ? map : map.copy( map.getConfig(), true );

        // A size below 1 yields null rather than an unblurred bitmap.
        if ( size < 1 ) return null;

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        int[] pixels = new int[ w * h ];
        bitmap.getPixels( pixels, 0, w, 0, 0, w, h );

        int lx = w - 1;
        int ly = h - 1;

        // span is the window width: size pixels on each side plus the centre, so size 2 gives span
        // 5.
        int dia = size + size;
        int span = dia + 1;

        int idx;

        int[] or = new int[ w * h ];
        int[] og = new int[ w * h ];
        int[] ob = new int[ w * h ];

        int[] lv = new int[ Math.max( w, h ) ];

        // div is size + 1, the peak weight, and l = div² is the total of all weights: for size 2
        // the weights 1,2,3,2,1 add up to 9 = 3². table maps any weighted sum, at most 255 * l, to
        // that sum divided by l, so it needs l * 256 entries and every lookup stays in range.
        int div = ( dia + 2 ) >> 1;

        int l = div * div;
        int dv = l << 8;

        int[] table = new int[ dv ];
        for ( int i = 0; i < dv; i++ ) table[ i ] = i / l;

        // Circular buffer holding the RGB of each pixel currently in the window; the slot index
        // advances with stackPointer modulo span.
        int[][] stack = new int[ span ][ 3 ];

        int p;
        int rs;
        int gs;
        int bs;
        int rr;
        int gg;
        int bb;
        int rh;
        int gh;
        int bh;

        int r1 = size + 1;
        int[] sp;
        int pi;
        // current position in the circular stack
        int stackPointer;

        int yw = idx = 0;

        // horizontal pass
        for ( int y = 0; y < h; y++ )
        {
            // rs/gs/bs is the weighted window sum, rr/gg/bb the plain sum of the centre and left
            // half (weights falling as the window moves), and rh/gh/bh the plain sum of the right
            // half (weights rising).
            rr = gg = bb = rh = gh = bh = rs = gs = bs = 0;

            for( int z = -size; z <= size; z++ )
            {
                // Clamping z into 0..lx repeats the first pixel for positions left of the row, and
                // the last pixel for rows narrower than the window.
                p = pixels[ yw + Math.min( lx, Math.max( z, 0 ) ) ];
                sp = stack[ z + size ];
                sp[ 0 ] = ( p & 0xff0000 ) >> 16;
                sp[ 1 ] = ( p & 0x00ff00 ) >> 8;
                sp[ 2 ] = ( p & 0x0000ff );

                // The weight peaks at size + 1 in the centre and falls by one per step outward.
                pi = r1 - Math.abs( z );
                rs += sp[ 0 ] * pi;
                gs += sp[ 1 ] * pi;
                bs += sp[ 2 ] * pi;

                if ( z > 0 )
                {
                    rh += sp[ 0 ];
                    gh += sp[ 1 ];
                    bh += sp[ 2 ];
                }
                else
                {
                    rr += sp[ 0 ];
                    gg += sp[ 1 ];
                    bb += sp[ 2 ];
                }
            }

            // stackPointer marks the centre slot; the oldest slot, which leaves next, sits size
            // slots behind it.
            stackPointer = size;
            
            for ( int x = 0; x < w; x++ )
            {
                or[ idx ] = table[ rs ];
                og[ idx ] = table[ gs ];
                ob[ idx ] = table[ bs ];

                // Sliding right removes one unit of weight from every left-half pixel; the leaving
                // pixel is then taken out of rr entirely and its slot reused for the entering one.
                rs -= rr; gs -= gg; bs -= bb;

                sp = stack[ ( ( ( stackPointer - size ) + span ) % span ) ];

                rr -= sp[ 0 ];
                gg -= sp[ 1 ];
                bb -= sp[ 2 ];

                if ( y == 0 )
                {
                    // The clamped index of the entering pixel depends only on x, so it is computed
                    // on the first row and reused for every later row.
                    lv[ x ] = Math.min( x + size + 1, lx );
                }

                p = pixels[ yw + lv[ x ] ];

                sp[ 0 ] = ( p & 0xff0000 ) >> 16;
                sp[ 1 ] = ( p & 0x00ff00 ) >> 8;
                sp[ 2 ] = ( p & 0x0000ff );

                rh += sp[ 0 ];
                gh += sp[ 1 ];
                bh += sp[ 2 ];

                // The new right-half sum, including the entering pixel, gains one unit of weight.
                rs += rh; gs += gh; bs += bh;

                stackPointer = ( stackPointer + 1 ) % span;

                sp = stack[ ( stackPointer % span ) ];

                // The slot now at the centre moves from the right-half sums to the left-half sums.
                rr += sp[ 0 ]; gg += sp[ 1 ]; bb += sp[ 2 ];

                rh -= sp[ 0 ]; gh -= sp[ 1 ]; bh -= sp[ 2 ];

                idx++;
            }

            yw += w;
        }

        // vertical pass
        for ( int x = 0; x < w; x++ )
        {
            rr = gg = bb = rh = gh = bh = rs = gs = bs = 0;

            // yp starts size rows above the top; Math.max clamps those rows to row 0, repeating
            // the top row.
            int yp = -size * w;
            
            for ( int z = -size; z <= size; z++ )
            {
                idx = Math.max( 0, yp ) + x;
                
                sp = stack[ z + size ];

                sp[0] = or[idx];
                sp[1] = og[idx];
                sp[2] = ob[idx];

                pi = r1 - Math.abs( z );

                rs += or[idx] * pi;
                gs += og[idx] * pi;
                bs += ob[idx] * pi;

                if ( z > 0 )
                {
                    rh += sp[ 0 ];
                    gh += sp[ 1 ];
                    bh += sp[ 2 ];
                }
                else
                {
                    rr += sp[ 0 ];
                    gg += sp[ 1 ];
                    bb += sp[ 2 ];
                }

                // yp stops advancing once z reaches ly, so images shorter than the window repeat
                // the bottom row.
                if ( z < ly )
                {
                    yp += w;
                }
            }

            idx = x;
            stackPointer = size;

            for ( int y = 0; y < h; y++ )
            {
                // The horizontal pass dropped alpha, so alpha is taken from the original pixel,
                // which this column has not overwritten yet.
                pixels[idx] = ( 0xff000000 & pixels[idx] ) | ( table[rs] << 16 ) | ( table[gs] << 8 ) | table[bs];

                rs -= rr; gs -= gg; bs -= bb;

                sp = stack[ ( ( ( stackPointer - size ) + span ) % span ) ];

                rr -= sp[ 0 ];
                gg -= sp[ 1 ];
                bb -= sp[ 2 ];

                if ( x == 0 )
                {
                    // Here lv holds row offsets, already multiplied by w, of the pixel entering
                    // from below; the horizontal indices it held earlier are no longer needed.
                    lv[ y ] = Math.min( y + r1, ly ) * w;
                }

                p = x + lv[y];

                sp[ 0 ] = or[ p ];
                sp[ 1 ] = og[ p ];
                sp[ 2 ] = ob[ p ];

                rh += sp[ 0 ];
                gh += sp[ 1 ];
                bh += sp[ 2 ];

                rs += rh; gs += gh; bs += bh;

                stackPointer = ( stackPointer + 1 ) % span;

                sp = stack[ stackPointer ];

                rr += sp[ 0 ]; gg += sp[ 1 ]; bb += sp[ 2 ];

                rh -= sp[ 0 ]; gh -= sp[ 1 ]; bh -= sp[ 2 ];

                idx += w;
            }
        }

        // setPixels needs a mutable bitmap: the copy above is created mutable, while with work
        // true the caller's bitmap must already be.
        bitmap.setPixels( pixels, 0, w, 0, 0, w, h );

        return bitmap;
    }
}
