package com.talsalia.vmark.watermark.items;

import com.dravevex.ImageFactory;
import com.talsalia.vmark.imaging.DoubleSize;
import com.talsalia.vmark.imaging.GeometryUtils;
import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class DropShadowFilter extends WatermarkFilter implements Externalizable {

	private BufferedImage intermediateImage;
	private boolean isValid = false;
	private double renderScale;

	private int opacity;
	private double blurRadius;
	private double shadowOffset;

	static final long serialVersionUID = -437477786382896681L;

	public DropShadowFilter() {
		this(0.075d, 0.075d, 3);
	}

	public DropShadowFilter(double blurRadius, double shadowOffset, int opacity) {
		this.blurRadius = blurRadius;
		this.shadowOffset = shadowOffset;
		this.opacity = opacity;
	}

	@Override
	public int getType() {
		return 0;
	}

	@Override
	public void draw(Graphics2D g, WatermarkItem item, Dimension targetSize, boolean preview) {
		Rectangle2D.Double shape = item.getBounds(targetSize);

		double renderW = shape.getWidth();
		double renderH = shape.getHeight();
		double resizeFactor = GeometryUtils.scaleFactor(g.getTransform());
		renderW *= resizeFactor;
		renderH *= resizeFactor;

		// The blur is relative to the smaller rendered side, with at least 1 pixel. At 0.075 and a
		// 200 px side it is 15.
		int blurAmt = Math.max(1,
				(int) Math.round(blurRadius * Math.min(renderH, renderW)));

		if (renderW <= 3 || renderH <= 3) {
			return;
		}

		// The cached shadow is reused until it is invalidated or the device scale changes by 0.001
		// or more.
		if (!isValid || Math.abs(resizeFactor - renderScale) >= 0.001) {
			// Pads blurAmt on each side so the blur can spread without clipping. For example,
			// 200x100 with blurAmt 8 gives 216x116.
			int imageW = (int) Math.round(renderW) + 2 * blurAmt;
			int imageH = (int) Math.round(renderH) + 2 * blurAmt;
			
			if (intermediateImage == null
					|| intermediateImage.getWidth() != imageW || intermediateImage.getHeight() != imageH) {
				if (intermediateImage != null) {
					intermediateImage.flush();
				}
				
				intermediateImage = ImageFactory.createImage(imageW, imageH, 32);
			}

			ImageFactory.clear(intermediateImage);
			Graphics2D iG = (Graphics2D) intermediateImage.getGraphics();
			renderScale = resizeFactor;
			// draw the source item into the (transparent) image
			// first scale the source item to the intermediate image
			AffineTransform iT = AffineTransform.getScaleInstance(renderScale, renderScale);

			// translate to "window" in the intermediate image
			iT.translate(-shape.x + blurAmt / renderScale, -shape.y
					+ blurAmt / renderScale);
			iG.setTransform(iT);

			// set opacity of original object to 100%
			int oldOpacity = item.opacity;
			// The item is drawn fully opaque so that only the filter opacity sets the shadow
			// strength.
			item.opacity = 255;
			// draw object into intermediate image
			item.drawContent(iG, targetSize, true);
			// restore user opacity setting
			item.opacity = oldOpacity;
			iG.dispose();

			// the item is drawn into image, now blur it
			blur(intermediateImage, blurAmt);

			// brighten the image down to the user-chosen opacity
			int alphaScale = opacity;
			// halve the shadow opacity when a glass filter follows
			WatermarkFilter f = item.getFilter();
			if ((f instanceof MultiFilter) && (((MultiFilter) f).filters[1] instanceof GlassFilter)) {
				// Halving never drops below 1, so some shadow remains.
				alphaScale = Math.max(1, alphaScale / 2);
			}
			// keep only the alpha channel, scaled by alphaScale / 10
			DataBufferInt imageData = (DataBufferInt) intermediateImage.getRaster().getDataBuffer();
			int[] pixels = ImageFactory.getIntData(imageData);
			
			int i = 0;
			// Keeps only the blurred alpha and zeroes RGB, so the shadow is black. The alpha is
			// scaled by alphaScale/10: alpha 200 at opacity 3 gives 60.
			while (i < pixels.length) {
				pixels[i] = (((pixels[i] >> 24) & 0xFF)
						 * alphaScale / 10) << (24) & 0xFF000000;

				i++;
			}

			ImageFactory.markDirty(imageData);
			isValid = true;
		}

		double offset = Math.min(renderW, renderH) * shadowOffset;

		// Translating SHAPE to it's final position on this canvas
		g.translate(shape.getX(), shape.getY());

		// Scaling one time "unduly" to keep the blur and not enlarge it.
		g.scale(1 / renderScale, 1 / renderScale);

		// effect renderer: translate Shadow Offset
		g.translate(offset - blurAmt, offset - blurAmt);

		// The item's alpha is applied only when it is not 1, and the old composite is restored.
		if (item.getOpacity() != 255) {
			Composite oldComp = g.getComposite();
			g.setComposite(AlphaComposite.getInstance(
					AlphaComposite.SRC_OVER, item.getOpacity() / 255f));
			g.drawImage(intermediateImage, 0, 0, null);
			g.setComposite(oldComp);

		} else {
			g.drawImage(intermediateImage, 0, 0, null);
		}
	}

	@Override
	public void prepare() {
		if (intermediateImage != null) {
			intermediateImage.flush();
			intermediateImage = null;
		}

		isValid = false;
	}

	@Override
	public void release() {
		// Unlike prepare, this keeps the buffer, so the next draw can reuse it if the size
		// matches.
		isValid = false;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof DropShadowFilter) {
			DropShadowFilter f = (DropShadowFilter) obj;
			// Only the three parameters count. The cached image and state do not.
			return (f.blurRadius == blurRadius && f.shadowOffset == shadowOffset && f.opacity == opacity);
		} else
			return super.equals(obj);
	}

	@Override
	public DoubleSize getPaintedSize(WatermarkItem item) {
		DoubleSize sourceSize = item.getScaledSize();
		double refSize = Math.min(sourceSize.width, sourceSize.height);
		// Grows each side by the blur plus the absolute offset. A 100x50 item at 0.075/0.075 grows
		// by 7.5 per side, to 115x65.
		double adjust = blurRadius * refSize + Math.abs(shadowOffset * refSize);
		return new DoubleSize(sourceSize.width + 2 * adjust,
						               sourceSize.height + 2 * adjust);
	}

	@Override
	public WatermarkFilter clone() {
		return new DropShadowFilter(blurRadius, shadowOffset, opacity);
	}

	/**
	 * Blur image with given radius
	 *
	 * @param _img
	 *            image to be blurred
	 * @param _radius
	 *            blur radius
	 */
	private void blur(BufferedImage _img, int _radius) {

		if (_radius < 1) {
			return;
		}

		DataBufferInt _dataBuffer = (DataBufferInt)_img.getRaster().getDataBuffer();
		int[] _pixels = ImageFactory.getIntData(_dataBuffer);
		
		int _width = _img.getWidth();
		int _height = _img.getHeight();
		int _widthMinus1 = _width - 1;
		int _heightMinus1 = _height - 1;
		int _size = _width * _height;
		int _pixelLength = _radius + _radius + 1;
		int[] _output = new int[_size];

		// Source offsets are filled on the first row or column and reused by the later ones.
		int[] _edgeTable = new int[Math.max(_width, _height)];
		// (2r+2)/2 = r+1, so _blurFactor is (r+1)^2. That equals the sum of the triangular
		// weights: for r = 2 the weights are 1,2,3,2,1, which sum to 9.
		final int _matrixSquared = _pixelLength + 1 >> 1;
		final int _blurFactor = _matrixSquared * _matrixSquared;
		// Division table for the weighted sum. Its largest index is 255*_blurFactor, which stays
		// inside the table.
		int[] _lookupTable = new int[256 * _blurFactor];

		int i = 0;

		while (i < 256 * _blurFactor) {
			_lookupTable[i] = i / _blurFactor;
			i++;
		}
		int _psrc = 0;
		int _newpsrc = 0;

		int[][] _stack = new int[_pixelLength][1];

		int _sumFactor = _radius + 1;

		int y = 0;
		while (y < _height) {
			// do horizontally
			int _rsum = 0;
			int _orsum = 0;
			int _irsum = 0;

			for (int wX = -_radius; wX <= _radius; wX++) {
				int _rgb = _pixels[_psrc + Math.min(_widthMinus1, Math.max(wX, 0))];
				int[] _s = _stack[wX + _radius];

				_s[0] = (_rgb >> 24) & 0xFF;

				int _sumPlusSize = _sumFactor - Math.abs(wX);
				_rsum += _s[0] * _sumPlusSize;

				if (wX > 0) {
					_irsum += _s[0];
				} else {
					_orsum += _s[0];
				}

			}

			int sp = _radius;
			int x = 0;

			while (x < _width) {
				_output[_psrc] = _lookupTable[_rsum];
				_rsum -= _orsum;

				int[] _s = _stack[(sp - _radius + _pixelLength) % _pixelLength];

				_orsum -= _s[0];

				if (y == 0) {
					_edgeTable[x] = Math.min(x + _radius + 1, _widthMinus1);
				}

				_s[0] = (_pixels[_newpsrc + _edgeTable[x]] >> 24) & 0xFF;

				_irsum += _s[0];

				_rsum += _irsum;

				sp = (sp + 1) % _pixelLength;
				_s = _stack[sp % _pixelLength];

				_orsum += _s[0];
				_irsum -= _s[0];

				_psrc++;
				x++;
			}
			_newpsrc += _width;
			y++;
		}

		int x = 0;
		while (x < _width) {
			// do vertically
			int _rsum = 0;
			int _orsum = 0;
			int _irsum = 0;
			// row offset of the source pixel, clamped to the last row
			int _yp = -_radius * _width;
			for (int wY = -_radius; wY <= _radius; wY++) {
				int _yi = Math.max(0, _yp) + x;

				int[] _s = _stack[wY + _radius];
				_s[0] = _output[_yi];

				int _sumFactor2 = _radius + 1 - Math.abs(wY);

				_rsum += _output[_yi] * _sumFactor2;

				if (wY > 0) {
					_irsum += _s[0];
				} else {
					_orsum += _s[0];
				}
				if (wY < _heightMinus1) {

					_yp += _width;

				}
			}

			int _pdst = x;
			int sp = _radius;

			y = 0;

			while (y < _height) {
				_pixels[_pdst] = _lookupTable[_rsum] << 24;
				_rsum -= _orsum;

				int[] _s = _stack[(sp - _radius + _pixelLength) % _pixelLength];

				_orsum -= _s[0];
				if (x == 0) {
					_edgeTable[y] = Math.min(y + _sumFactor, _heightMinus1) * _width;
				}

				_s[0] = _output[x + _edgeTable[y]];

				_irsum += _s[0];

				_rsum += _irsum;

				sp = (sp + 1) % _pixelLength;

				_s = _stack[sp];

				_orsum += _s[0];
				_irsum -= _s[0];

				_pdst += _width;
				y++;
			}

			x++;
		}

	}
	
	
	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		// The version tag comes first so readExternal can tell formats apart.
		out.writeInt(1);
		out.writeInt(opacity);
		out.writeDouble(blurRadius);
		out.writeDouble(shadowOffset);
	}

	@Override
	public void readExternal(ObjectInput in) throws IOException {
		final int version = in.readInt();
		switch (version) {
		case 1:
			opacity = in.readInt();
			blurRadius = in.readDouble();
			shadowOffset = in.readDouble();

			break;
		// Unknown versions fall back to the no-argument constructor's defaults without reading
		// further fields.
		default:
			blurRadius = 0.075d;
			shadowOffset = 0.075d;
			opacity = 3;
		}
	}
}
