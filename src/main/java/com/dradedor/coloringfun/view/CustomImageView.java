/*
 * Shows a line-art bitmap that the user colours by tapping closed light areas, zoomed and panned
 * by an observed ZoomState. Loading splits the picture into a light/dark byte mask and a copy of
 * its starting colours. Every fill, region lookup and bounds search then runs the same column-span
 * flood over a private copy of that mask, so the mask is not changed after loading. A lifted
 * finger is mapped back through the zoom into bitmap coordinates, numbered to a region, and filled
 * either plainly or as a radial gradient. Each fill pushes the region's previous state onto an
 * undo stack and records the new state per region id.
 */
package com.dradedor.coloringfun.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.dradedor.coloringfun.data.ColorBlender;
import com.dradedor.coloringfun.model.FloodSeed;
import com.dradedor.coloringfun.zoom.ScaleState;
import com.dradedor.coloringfun.zoom.ZoomState;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Stack;

public class CustomImageView extends ImageView implements Observer{
	
	
	/**
	 * Set by loadImages to a mutable ARGB_8888 copy; fills write into it with setPixels and onDraw
	 * draws from it.
	 */
	private Bitmap bitmap;
	private int selectedColor;
	private byte [] pixelMask;		// light pixels = 0xff (-1), dark outline pixels = 0x00
	/**
	 * Colours of the working bitmap as loaded, one per pixel in row-major order; fills shade from
	 * these rather than current colours, so refilling a region does not compound earlier tints.
	 */
	private int [] originalColors;
	/**
	 * One FloodSeed per connected light area, in the same order findRegion numbers them; rebuilt
	 * by buildRegions on every load.
	 */
	private List regions;
	private ZoomState zoomState;
	/**
	 * Red-channel cutoff for tinting outline pixels next to a filled span: a dark pixel with red
	 * 31 is tinted, one with red 30 is not.
	 */
	private int threshold=30;
	/**
	 * Holds the state each region had before a fill: the previous fill's FloodSeed, or a
	 * placeholder of colour -1 (opaque white) for a first fill.
	 */
	private Stack undoStack=new Stack();
	private boolean gradient;
	private boolean userActionDone;
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * Source rectangle in bitmap pixels left by the latest onDraw; onTouchEvent adds its origin
     * when mapping a touch into the bitmap.
     */
    private final Rect srcRect = new Rect();
    private final Rect dstRect = new Rect();
    /**
     * Kept in step with view and bitmap sizes by loadImages and onLayout; its scale feeds the zoom
     * in onDraw and the touch mapping.
     */
    private final ScaleState aspectQuotient = new ScaleState();
    private boolean touchInProgress =false;
	/**
	 * Maps region id to the FloodSeed of the fill now shown there; a region never filled has no
	 * entry.
	 */
	private SparseArray filledRegions = new SparseArray();

	
	public CustomImageView(Context context) {
		super(context);
	}
	
	public CustomImageView(Context context, AttributeSet attrs) {
		super(context,attrs);
	}
	
	public CustomImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context,attrs,defStyle);
	}
	
	// returns the 1-based index of the region containing (x, y), or 0 if none
	private int findRegion(int x, int y)
	{
		// Regions are numbered in row-major order of their first light pixel. Each light pixel
		// still set in m starts a flood in canReach that clears its whole region, so later pixels
		// of that region are skipped and the id counts up until a flood touches (x, y). A dark tap
		// pixel is never reached, giving 0.
		int width=bitmap.getWidth();
		int height=bitmap.getHeight();
		int regId=1;
		byte m[]=new byte[width*height];
		System.arraycopy(pixelMask, 0, m, 0, width*height);
		for(int j=0;j<height;j++)
			for(int i=0;i<width;i++)
			{
				if(m[i+j*width]==-1)
				{
					if(canReach(m,width,height,i,j,x,y))
						return regId;
					else
						regId++;
				}
			}
			return 0;
	}
	
	private Rect regionBounds(int width, int height, int x, int y)
	{
		// Works on a copy because floodBounds clears the pixels it visits.
		byte[] m=new byte[width*height];
		System.arraycopy(pixelMask, 0, m, 0, width*height);
		return floodBounds(m,width,height,x,y);
	}
	
	private Rect floodBounds(byte[] m, int width, int height, int x, int y)
	{
		// Scanline flood in vertical spans: each seed walks up to the top of its light run, then
		// down, clearing pixels and pushing one seed into each neighbouring column per stretch of
		// light pixels beside the run. Seeds are taken from the end of the list, so it runs
		// depth-first without recursion.
		FloodSeed fs;
		LinkedList ll=new LinkedList();
		int xl=x,xMin=x,xMax=x,yMin=y,yMax=y;
		int spanL,spanR,yy;
		ll.add(new FloodSeed(x,y));
		while(!ll.isEmpty())
		{
			fs=(FloodSeed) ll.removeLast();
			xl=fs.getX();
			yy=fs.getY();
			// Every column is walked from a popped seed, so x bounds grow from seeds; y bounds also
			// grow from every pixel the column walk clears.
			if(xl<xMin)
				xMin=xl;
				if(xl>xMax)
					xMax=xl;
				if(yy<yMin)
					yMin=yy;
					if(yy>yMax)
						yMax=yy;
			while(yy>=0 && m[xl+yy*width]==-1) yy--;
			// Step back onto the topmost light pixel; the loop stopped one above it, possibly at
			// -1.
			yy++;
			spanL=spanR=0;
			while(yy<height && m[xl+yy*width]==-1)
			{
				m[xl+yy*width]=0;
				yMin=Math.min(yMin,yy);
				yMax=Math.max(yMax,yy);
				// A left seed is pushed only at the start of each light stretch in the left
				// column; a dark pixel there resets the flag so the next stretch gets its own
				// seed.
				if(spanL==0 && xl>0 && m[(xl-1)+yy*width]==-1)
				{
					ll.add(new FloodSeed(xl-1,yy));
					spanL=1;
				}
				else if(spanL!=0 && xl>0 && m[(xl-1)+yy*width]!=-1)
					spanL=0;
				if(spanR==0 && xl<width-1 && m[(xl+1)+yy*width]==-1)
				{
					ll.add(new FloodSeed(xl+1,yy));
					spanR=1;
				}
				else if(spanR!=0 && xl<width-1 && m[(xl+1)+yy*width]!=-1)
					spanR=0;
				yy++;
			}
		}
		// Right and bottom are one past the largest coordinates, so a one-pixel region is 1 wide.
		return new Rect(xMin,yMin,xMax+1,yMax+1);
	}
	
	
	/**
	 * With useMask, the tap must hit a light mask pixel. Otherwise it must hit an original pixel
	 * equal to -1, which is opaque white. A plain fill with the region's current colour is skipped
	 * unless force is set. Any exception, such as an out-of-range index, reports false.
	 */
	private boolean tryFill(boolean useMask, int x, int y,int color,int currentColor,boolean gradient,boolean force)
	{
		// Negative coordinates are folded to their absolute values before indexing.
		int a=Math.abs(x), b=Math.abs(y);
		try {
			if((useMask?pixelMask[a+b*bitmap.getWidth()]:originalColors[a + b * bitmap.getWidth()])==-1 )
			{
				if(gradient)
				{
					// Gradient fills skip the colour comparison and always repaint.
					gradientFill(bitmap, a, b, color);
				}
				else if(force || color!=currentColor){
							floodFillColor(bitmap, a,b,color);
				}
				else return false;
				invalidate();
				return true;
			}
		}
		catch(Exception e){
			
		}
		return false;
	}
	/**
	 * Same column flood as floodBounds, but it returns as soon as the cleared pixel is (x, y). On
	 * false every pixel of the region has been cleared in m, which findRegion relies on to skip
	 * that region.
	 */
	private boolean canReach(byte[] m, int width, int height, int xS, int yS,int x,int y)
	{
		FloodSeed fs;
		LinkedList ll =new LinkedList();
		int xl=xS,spanL,spanR,yy;
		ll.add(new FloodSeed(xS,yS));
		while(!ll.isEmpty())
		{
			fs=(FloodSeed) ll.removeLast();
			xl=fs.getX();
			yy=fs.getY();
			while(yy>=0 && m[xl+yy*width]==-1) yy--;
			yy++;
			spanL=spanR=0;
			while(yy<height && m[xl+yy*width]==-1)
			{
				m[xl+yy*width]=0;
				if(xl==x && yy==y)
					return true;
				if(spanL==0 && xl>0 && m[(xl-1)+yy*width]==-1)
				{
					ll.add(new FloodSeed(xl-1,yy));
					spanL=1;
				}
				else if(spanL!=0 && xl>0 && m[(xl-1)+yy*width]!=-1)
					spanL=0;
				if(spanR==0 && xl<width-1 && m[(xl+1)+yy*width]==-1)
				{
					ll.add(new FloodSeed(xl+1,yy));
					spanR=1;
				}
				else if(spanR!=0 && xl<width-1 && m[(xl+1)+yy*width]!=-1)
					spanR=0;
				yy++;
			}
		}
		return false;
	}
	
	private void loadMasks()
	{
		int pixel,i,j,red,green,blue;
		int width=bitmap.getWidth();
		int height=bitmap.getHeight();
		pixelMask=new byte[width*height];
		originalColors=new int[width*height];
		int pixels[]= new  int[width*height];
		bitmap.getPixels(pixels,0,width,0,0,width,height);
		for(j=0;j<height;j++)
			for(i=0;i<width;i++)
			{
				pixel=pixels[i+j*width];
				red=Color.red(pixel);
				green=Color.green(pixel);
				blue=Color.blue(pixel);
				// A pixel is light when any channel is 128 or more, so red 200,0,0 counts as light
				// while a grey of 127 counts as outline.
				if(red >= 128 || blue >= 128 || green >= 128)
					pixelMask[i+j*width]=(byte)0xff;
				else
					pixelMask[i+j*width]=0x00;
				originalColors[i+j*width]=pixels[i+j*width];
			}
	}
	
	private void buildRegions()
	{
		if(regions==null)
			regions=new ArrayList();
		else
			regions.clear();
		int i,j;
		int width=bitmap.getWidth();
		int height=bitmap.getHeight();
		byte m[]=new byte[width*height];
		System.arraycopy(pixelMask, 0, m, 0, width*height);
		for(j=0;j<height;j++)
			for(i=0;i<width;i++){
				if(m[i+j*width]==-1)
				{
					// The bounds are discarded; the call clears this region from m so its other
					// pixels add no more entries.
					floodBounds(m,width,height,i,j);
					// Entry recorded at the region's first pixel in scan order.
					regions.add(new FloodSeed(0,i,j,-1,false));
				}
			}			
	}
	
	/**
	 * The mask comes from outline, but originalColors comes from the working bitmap. outline must be
	 * at least as large as the working bitmap, or getPixels throws.
	 */
	private void setImageMasks(Bitmap outline)
	{
		int i,j,red,green,blue;
		int pixel;
		int width=bitmap.getWidth();
		int height=bitmap.getHeight();
		pixelMask=new byte[width*height];
		originalColors=new int[width*height];
		int[] maskPixels=new int[width*height];
		// Both arrays are read with the working bitmap's width as stride, so any extra columns or
		// rows of the outline are ignored.
		outline.getPixels(maskPixels, 0, width, 0,0, width, height);
		int pixels[]=new int[width*height];
		bitmap.getPixels(pixels, 0, width, 0,0, width, height);
		for(j=0;j<height;j++)
			for(i=0;i<width;i++)
			{
				pixel=maskPixels[i+j*width];
				red=Color.red(pixel);
				green=Color.green(pixel);
				blue=Color.blue(pixel);
				if(red >= 128 ||  blue >= 128 || green >= 128)
					pixelMask[i+j*width]=(byte)0xff;
				else
					pixelMask[i+j*width]=0x00;
				originalColors[i+j*width]=pixels[i+j*width];
			}
	}
	
	public Bitmap scaleBitmap(Bitmap bm)
	{
		Bitmap b=null;
		try{
			// Asks for the bitmap's own size, so the size is unchanged; any exception yields null.
			b=Bitmap.createScaledBitmap(bm, bm.getWidth(), bm.getHeight(), true);
		}
		catch(Exception e){
			
		}
		return b;
	}
	
	public void reset()
	{
		if(bitmap!=null){
			// Recycled pixels must not be drawn or read again, so the field is cleared as well.
			bitmap.recycle();
			bitmap=null;
		}
		userActionDone=true;
		undoStack.clear();
		filledRegions.clear();
		this.setImageDrawable(null);
	}
	
	public void setSelectedColor(int color)
	{
		selectedColor=color;
	}
	
	
	/**
	 * Same column flood as floodBounds, writing into a pixel array stored back into b with one
	 * setPixels call at the end. Inside the region, white original pixels take fillColor and
	 * others are blended with black using their red channel as the weight, e.g. red 204 passes
	 * 0.8. Dark outline pixels directly above and below each span are tinted the same way while
	 * their red exceeds threshold, so anti-aliased edges take the colour too.
	 */
	public void floodFillColor(Bitmap b,int x, int y,int fillColor){
		FloodSeed fs;
		LinkedList ll=new LinkedList();
		int xl=x,spanL,spanR,yy;
		ll.add(new FloodSeed(x,y));
		int width=b.getWidth(), height=b.getHeight();
		int[] pixels=new int[width*height];
		b.getPixels(pixels,0,width,0,0,width,height);
		byte[] m=new byte[width*height];
		System.arraycopy(pixelMask, 0, m, 0, width*height);
		
		while(!ll.isEmpty())
		{
			fs=(FloodSeed) ll.removeLast();
			xl=fs.getX();
			yy=fs.getY();
			while(yy>=0 && m[xl+yy*width]==-1) yy--;
			// tint the light edge pixels of the outline above the span
			int yUp=yy;
			// yy is still on the pixel above the span, so this walks up through the outline until
			// a light pixel, the top edge or a pixel with red of 30 or less.
			while(yUp>=0 && m[xl+yUp*width]!=-1 && Color.red(originalColors[xl+yUp*width])>threshold)
			{
				pixels[xl+yUp*width]=ColorBlender.blend(fillColor,Color.BLACK,Color.red(originalColors[xl+yUp*width])/255.0f);
				yUp--;
			}
			yy++;
			spanL=spanR=0;
			while(yy<height && m[xl+yy*width]==-1)
			{
				m[xl+yy*width]=0;
				int color=originalColors[xl+yy*width];
				
				if(color!=Color.WHITE)
					pixels[xl+yy*width]=ColorBlender.blend(fillColor,Color.BLACK,Color.red(color)/255.0f);
				else
					pixels[xl+yy*width]=fillColor;
				if(spanL==0 && xl>0 && m[(xl-1)+yy*width]==-1)
				{
					ll.add(new FloodSeed(xl-1,yy));
					spanL=1;
				}
				else if(spanL!=0 && xl>0 && m[(xl-1)+yy*width]!=-1)
					spanL=0;
				if(spanR==0 && xl<width-1 && m[(xl+1)+yy*width]==-1)
				{
					ll.add(new FloodSeed(xl+1,yy));
					spanR=1;
				}
				else if(spanR!=0 && xl<width-1 && m[(xl+1)+yy*width]!=-1)
					spanR=0;
				yy++;
			}
			// Mirror of the upward walk, starting on the first pixel below the span.
			while(yy<height && m[xl+yy*width]!=-1 && Color.red(originalColors[xl+yy*width])>threshold)
			{
				pixels[xl+yy*width]=ColorBlender.blend(fillColor,Color.BLACK,Color.red(originalColors[xl+yy*width])/255.0f);
				yy++;
			}
		}
		b.setPixels(pixels,0,width,0,0,width,height);
	}
	
	public void loadImages(Bitmap image,Bitmap outline)
	{
		// Order matters: the working bitmap must exist before the masks, which take its size, and
		// buildRegions needs the finished mask.
		reset();
		bitmap=scaleBitmap(image);
		// Copy into a mutable ARGB_8888 bitmap so fills can call setPixels on it.
		bitmap=bitmap.copy(Bitmap.Config.ARGB_8888, true);
		if(outline!=null)
			outline=scaleBitmap(outline);
		this.setImageBitmap(bitmap);
		invalidate();
		// force aspectQuotient update
        aspectQuotient.updateScale(getWidth(), getHeight(),
                bitmap.getWidth(), bitmap.getHeight());
        aspectQuotient.notifyObservers();
        if(outline!=null)
        	setImageMasks(outline);
        else
        	loadMasks();
        buildRegions();
        invalidate();
	}
	
	/**
	 * Pops the state the region had before its last fill and repaints it through the mask at the
	 * stored tap point. With currentColor 0, a plain restore repaints for any colour but 0, and
	 * the view's gradient flag forces it otherwise; a placeholder of -1 repaints the region opaque
	 * white. The popped state becomes the region's recorded fill only if the repaint happened.
	 */
	public void undo()
	{
		FloodSeed fs;
		if(!undoStack.empty())
		{
			fs=(FloodSeed) undoStack.pop();
			if(tryFill(true, fs.getX(), fs.getY(), fs.getColor(), 0, fs.isGradient(), gradient))
				filledRegions.put(fs.getRegionId(), fs);
		}
	}
	
	/**
	 * Column flood like floodFillColor, but each light pixel is blended from fillColor toward
	 * white by its distance from the tap over the longer side of the region's bounding box, capped
	 * at 1. For a 100 by 40 region, a pixel 30 across and 40 down has fillSquare 2500,
	 * maxEdgeSquare 10000 and grade 0.5. Non-white original pixels are then blended with black by
	 * their red channel; outline pixels are left as they are.
	 */
	public void gradientFill(Bitmap b, int xS, int yS,int fillColor)
	{
		FloodSeed fs;
		LinkedList ll=new LinkedList();
		int xl,yy;
		int spanL, spanR;
		ll.add(new FloodSeed(xS,yS));
		int width=b.getWidth(),height=b.getHeight();
		// Bounds come from a separate flood over its own mask copy, run before this flood starts.
		Rect bounds=regionBounds(width,height,xS,yS);
		int maxEdge=Math.max(bounds.width(),bounds.height());
		int maxEdgeSquare=maxEdge*maxEdge;
		int[] pixels=new int[width*height];
		b.getPixels(pixels,0,width,0,0,width,height);
		byte[] m=new byte[width*height];
		System.arraycopy(pixelMask, 0, m, 0, width*height);
		while(!ll.isEmpty())
		{
			fs=(FloodSeed) ll.removeLast();
			xl=fs.getX();
			yy=fs.getY();
			while(yy>=0 && m[xl+yy*width]==-1) yy--;
			yy++;
			spanL=spanR=0;
			while(yy<height && m[xl+yy*width]==-1)
			{
				m[xl+yy*width]=0;
				int color=originalColors[xl+yy*width];
				int fillSquare=(xS-xl)*(xS-xl)+(yS-yy)*(yS-yy);
				double fillGrade= fillSquare>maxEdgeSquare? 1: Math.sqrt((double)fillSquare/maxEdgeSquare);
				int newColor=ColorBlender.blend(fillColor,Color.WHITE, fillGrade);
				if(color!=Color.WHITE)
					newColor=ColorBlender.blend(newColor,Color.BLACK,Color.red(color)/255.0f);
				pixels[xl+yy*width]=newColor;
				if(spanL==0 && xl>0 && m[(xl-1)+yy*width]==-1)
				{
					ll.add(new FloodSeed(xl-1,yy));
					spanL=1;
				}
				else if(spanL!=0 && xl>0 && m[(xl-1)+yy*width]!=-1)
					spanL=0;
				if(spanR==0 && xl<width-1 && m[(xl+1)+yy*width]==-1)
				{
					ll.add(new FloodSeed(xl+1,yy));
					spanR=1;
				}
				else if(spanR!=0 && xl<width-1 && m[(xl+1)+yy*width]!=-1)
					spanR=0;
				yy++;
			}
		}
		b.setPixels(pixels,0,width,0,0,width,height);
	}

	public ScaleState getAspectQuotient()
	{
		return aspectQuotient;
	}
	
	public int getSelectedColor() {
		return selectedColor;
	}

	public Bitmap getWorkingBitmap() {
		return bitmap;
	}

    /**
     * Draws only the part of the bitmap the zoom and pan select. zoomX and zoomY are screen pixels
     * per bitmap pixel, and the source rectangle is centred on the pan point, given as a fraction
     * of the bitmap size. Where that rectangle overhangs the bitmap it is clipped and the
     * destination shrinks by the same amount in screen pixels: for vWidth 800, bWidth 400, zoomX 2
     * and panX 0.25, left is 100 - 200 = -100, so drawing starts 200 screen pixels in.
     */
    @Override
    protected void onDraw(Canvas canvas)
    {
        if (null == bitmap || null == zoomState) {
            return;
        }

        final float aspectQuotientVal = aspectQuotient.getScale();
        final int vWidth = getWidth();
        final int vHeight = getHeight();
        final int bWidth = bitmap.getWidth();
        final int bHeight = bitmap.getHeight();
        
        final float panX = zoomState.getX();
        final float panY = zoomState.getY();
        final float zoomX = zoomState.getZoomX(aspectQuotientVal) * vWidth
                / bWidth;
        final float zoomY = zoomState.getZoomY(aspectQuotientVal) * vHeight
                / bHeight;

        // compute source rectangle
        srcRect.left = (int) (panX * bWidth - vWidth / (zoomX * 2));
        srcRect.top = (int) (panY * bHeight - vHeight / (zoomY * 2));
        srcRect.right = (int) (srcRect.left + vWidth / zoomX);
        srcRect.bottom = (int) (srcRect.top + vHeight / zoomY);

        // compute destination rectangle
        dstRect.left = 0;
        dstRect.top = 0;
        dstRect.right = vWidth;
        dstRect.bottom = vHeight;

        if (srcRect.left < 0) {
            dstRect.left += -srcRect.left * zoomX;
            srcRect.left = 0;
        }
        if (srcRect.right > bWidth) {
            dstRect.right -= (srcRect.right - bWidth) * zoomX;
            srcRect.right = bWidth;
        }
        if (srcRect.top < 0) {
            dstRect.top += -srcRect.top * zoomY;
            srcRect.top = 0;
        }
        if (srcRect.bottom > bHeight) {
            dstRect.bottom -= (srcRect.bottom - bHeight) * zoomY;
            srcRect.bottom = bHeight;
        }

        paint.setAntiAlias(true);
        canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
    }

    @Override
	protected void onLayout(boolean changed, int left, int top, int right,
	        int bottom) {
	    super.onLayout(changed, left, top, right, bottom);
	    if ( aspectQuotient != null ) {
	        // Without a bitmap the scale is computed for a 300 by 400 image.
	        int bw = (bitmap == null) ? 300 : bitmap.getWidth();
	        int bh = (bitmap == null) ? 400 : bitmap.getHeight();
	        aspectQuotient.updateScale(right - left, bottom
	                - top, bw , bh);
	        aspectQuotient.notifyObservers();
	    }
	}
    
    /**
     * Inverts the drawing transform to find the touched bitmap pixel: the image matrix, minus half
     * the difference between view height and width, times the zoom, plus a recentring offset while
     * the zoom is below the aspect ratio. The inverse maps the touch, and the source rectangle
     * origin from the latest onDraw is added. Every event is consumed by returning true.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent){
    	float x,y;
    	if(bitmap!=null){
	    	this.invalidate();
	    	final float aspectQuotientVal = aspectQuotient.getScale();
	        boolean aspectQuotientLandscape=true;
	        float aspectQuotientSelf;
	        // Scales below 1 are inverted so aspectQuotientSelf is at least 1, and the flag
	        // records which case applied.
	        if(aspectQuotientVal<1){
	            aspectQuotientSelf=1/aspectQuotientVal;
	            aspectQuotientLandscape=false;
	        }
	        else
	            aspectQuotientSelf=aspectQuotientVal;
	        float translateX=0, translateY=0;
	        final int vWidth = getWidth();
	        final int vHeight = getHeight();
	        if(aspectQuotientLandscape)
	        {
	            translateY=(vHeight-vWidth)/2f;
	        }
	        else
	            translateX=(vWidth-vHeight)/2f;
	        Matrix matrix=new Matrix(this.getImageMatrix());
	        matrix.postTranslate(-translateX,-translateY);
	    	matrix.postScale(zoomState.getZoom(), zoomState.getZoom());
	    	if(zoomState.getZoom()<aspectQuotientSelf)
	        {
	        	translateX=translateY=0;
	        	if(aspectQuotientLandscape)
	                translateY = (vHeight-zoomState.getZoom()*vWidth)/2f;
	            else
	                translateX = (vWidth-zoomState.getZoom()*vHeight)/2f;
	            matrix.postTranslate(translateX,translateY);
	        }
	        Matrix inverseMatrix=new Matrix();
	        matrix.invert(inverseMatrix);
	        float[] pointF={motionEvent.getX()-getPaddingLeft(),motionEvent.getY()-getPaddingTop()};
	        inverseMatrix.mapPoints(pointF);
	        x=pointF[0]+srcRect.left;
	        y=pointF[1]+srcRect.top;
	        // Guards against a nested touch starting a second fill while one is running. Only the
	        // last finger's lift fills, so one tap gives one fill and one undo entry.
	        if(!touchInProgress && motionEvent.getActionMasked()==MotionEvent.ACTION_UP){
		        touchInProgress = true;
		        int xx=(int)Math.floor(x), yy=(int)Math.floor(y);
		        // Row 0 and column 0 are excluded along with points outside the bitmap.
		        if(yy>0 && yy<bitmap.getHeight() && xx>0 && xx<bitmap.getWidth())
		        {
		        	int regionId=findRegion(xx,yy);
		        	if(regionId!=0)
		        	{
		        		// A region with no recorded fill gets a placeholder of colour -1, which is
		        		// what undo restores for a first fill.
		        		FloodSeed fs=(FloodSeed) filledRegions.get(regionId);
		        		if(fs==null)
		        			fs=new FloodSeed(regionId,xx,yy,-1,false);
		        		// force is the current fill's gradient flag, so a plain fill over a
		        		// gradient region repaints even with the same colour.
		        		if(tryFill(false, xx, yy, selectedColor, fs.getColor(), gradient,fs.isGradient()))
		        		{
		        			FloodSeed fill=new FloodSeed(regionId,xx,yy,selectedColor,gradient);
		        			// Only a fill that happened adds an undo entry, so tapping a region
		        			// with its own colour changes nothing.
		        			undoStack.push(fs);
		        			filledRegions.put(regionId, fill);
		        		}
		        	}
		        }
		        touchInProgress =false;
	        }
	        userActionDone=true;
    	}
    	return true;
    }


	public void setGradient(boolean gradient) {
		this.gradient = gradient;
	}

	/**
	 * Replaces the working bitmap without rebuilding masks or regions, so the new bitmap must have
	 * the mask's size for fills and lookups to index correctly.
	 */
	public void setScaledBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void setUserActionDone(boolean userActionDone) {
		this.userActionDone = userActionDone;
	}


	/**
	 * Moves this view's observer registration from the old zoom state to the new one, so only the
	 * current state triggers update.
	 */
	public void setZoomState(ZoomState zoomState) {
		if( this.zoomState != null ) this.zoomState.deleteObserver( this );
        this.zoomState = zoomState;
        this.zoomState.addObserver( this );
        invalidate();
	}


	@Override
	public void update(Observable observable, Object data) {
		// A change in an observed object only schedules a redraw; onDraw reads the new values.
		invalidate();
	}


	
}
