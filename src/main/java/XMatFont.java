/*
 * Draws text from a bitmap font read from a .kdmf resource. loadFontData parses the header, the
 * list of characters and every glyph bitmap into fields, so it must run before any drawing or
 * measuring. For each character, drawString copies its glyph into the scratch buffer
 * m_nTmpMatrixFontData and plots each set bit as a one-pixel line. It then advances by the ASCII
 * width for chars below 127, else by the wide-character width. getInstance shares one lazily built
 * instance.
 */
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;

import org.meteoroid.xmd_tx.JavaApplicationManager;

public class XMatFont {

	public static XMatFont m_Instance = null;
	
	private int m_nMatrixFontHeight;							// 字库高度
	private int m_nByteCounts;									// 每行字体所占用的字节数
	private int m_nMatrixFontDataLength;						// 每个字所占的字节数
	private int m_nCharacterCounts;								// 总共字符的数量	
	private int m_nASCIIFontW;									// ASCII字符数的宽度
	private int[] m_nCharacterFontWH;							// 虚拟汉字的宽度高度
	private String m_strFontCharacter = "";						// 字库所有字符	
	private int m_nMatrixFontData[];							// 字库所有数据
	private int m_nMatrixFontAllDataLength;						// 填字库所有数据的长度
	private int [] m_nTmpMatrixFontData;
	
	Random rand = new Random();

	public XMatFont() {
		
	}

	public static XMatFont getInstance() {
		if (m_Instance == null) {
			m_Instance  = new XMatFont();
		}

		return m_Instance;
	}
	
	/* strKdmfName: name of the .kdmf font file */
	public void loadFontData(String strKdmfName) {
		try {
			// DataInputStream reads straight through fis, so the byte reads and readChar calls
			// below share one stream position.
			InputStream fis = JavaApplicationManager.getInstance().getDevice().getResourceAsStream("/" + strKdmfName + ".kdmf");
			DataInputStream dis = new DataInputStream(fis);
			m_nMatrixFontHeight = fis.read();				// 字库高度
			m_nByteCounts = fis.read();						// 每行字体所占用的字节数
			m_nMatrixFontDataLength = m_nMatrixFontHeight * m_nByteCounts;
			m_nTmpMatrixFontData = new int[m_nMatrixFontDataLength];
			int nValue0 = fis.read();
			int nValue1 = fis.read();
			// Big-endian 16-bit count: bytes 0x01 and 0x2C give 256 + 44 = 300 characters.
			m_nCharacterCounts = (nValue0 << 8) + nValue1;	// 总共字符的数量
			m_nMatrixFontAllDataLength = m_nCharacterCounts * m_nMatrixFontHeight * m_nByteCounts;
			
			for (int i = 0; i < m_nCharacterCounts; i++) {
				// Each readChar takes two bytes; a character's index in this string is also its
				// glyph number.
				char c = dis.readChar();
				m_strFontCharacter +=  c;
			}
			
			m_nASCIIFontW = fis.read();						// ASCII字符数的宽度
			m_nCharacterFontWH = new int[2];		
			for (int i = 0; i < 2; i++) {
				m_nCharacterFontWH[i] = fis.read();			// 虚拟汉字
			}
			
			// Glyph bitmaps come last, each of m_nMatrixFontDataLength bytes stored in table
			// order.
			m_nMatrixFontData = new int[m_nMatrixFontAllDataLength];
			for (int i = 0; i < m_nMatrixFontAllDataLength; i++) {
				m_nMatrixFontData[i] = fis.read();	
			}
			fis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
	
	public void drawString(Graphics g, String str, int x, int y, int nAnchor) {
		char c;
		int nLength = str.length();
		int nOffsetX = 0;

		int nStringWidth = stringWidth(str);			// 字符的宽度不同
		
        // Anchors shift the start point. With ASCII width 6 and wide width 12, "a中" is 18 wide, so
        // HCENTER moves x left by 9; BASELINE is treated like VCENTER.
        if ((nAnchor & Graphics.RIGHT) != 0)
            x -= nStringWidth;
        if ((nAnchor & Graphics.BOTTOM) != 0)
            y -= getHeight();
        if ((nAnchor & Graphics.HCENTER) != 0)
        	x -= nStringWidth >> 1;
        if ((nAnchor & Graphics.VCENTER) != 0 || (nAnchor & Graphics.BASELINE) != 0)
        	y -= getHeight() >> 1;
		
		for (int i = 0; i < nLength; i++) {
			c = str.charAt(i);
			getMatrixFontData(c);
			if (c < 127) {
				drawMatrixFont(g,  x + nOffsetX, y, nAnchor);
				nOffsetX += m_nASCIIFontW;
			} else {
				drawMatrixFont(g,  x + nOffsetX, y, nAnchor);
				nOffsetX += m_nCharacterFontWH[0];
			}			
		}
	}

	private void drawMatrixFont(Graphics g,  int x, int y, int nAnchor) {
		int nData = 0;
	
		for (int i = 0; i < m_nMatrixFontHeight; i++) {
			for (int j = 0; j < m_nByteCounts; j++) {
				for (int k = 0; k < 8; k++) {
					// Bit k of byte j in row i, taken from the high bit down, is pixel j*8+k. For
					// example, byte 0x81 at j=1 lights x offsets 8 and 15.
					nData = m_nTmpMatrixFontData[m_nByteCounts * i + j] & (0x80 >> k);
					if (nData != 0) {
						g.drawLine(j * 8 + x + k, y + i , j * 8 + x + k, y + i);
					}
				}
			}
		}
	}
	
	private void getMatrixFontData(char c) {
		int nTableIndex = m_strFontCharacter.indexOf(c);
		// Characters missing from the table fall back to the last glyph in the file.
		if (nTableIndex == -1) {
			System.arraycopy(m_nMatrixFontData, (m_nCharacterCounts - 1) * m_nMatrixFontDataLength, m_nTmpMatrixFontData, 0, m_nMatrixFontDataLength);
		} else {
			System.arraycopy(m_nMatrixFontData, m_nMatrixFontDataLength* nTableIndex, m_nTmpMatrixFontData, 0, m_nMatrixFontDataLength);
		}
	}
	
	public int stringWidth(String str) {
		int nLength = str.length();
		int nStrLen = 0;
		for (int i = 0; i < nLength; i++) {
			if (str.charAt(i) < 127) {
				nStrLen += m_nASCIIFontW;
			} else {
				nStrLen += m_nCharacterFontWH[0];
			}
		}
		return nStrLen;
	}
	
	public int charWidth(char c) {
		return (c < 127 ? m_nASCIIFontW : m_nCharacterFontWH[0]);
	}
	
    public int charsWidth(char[] c, int nOffset, int nLength) {
        if (c == null) {
			return 0;
		}
		int nCharLength = c.length;
		// An offset equal to the length is allowed and yields width 0.
		if ((nOffset < 0) || (nOffset > nCharLength)) {
			throw new IllegalArgumentException();
		} 

		// only the nLength chars starting at nOffset are measured
		int nEnd = Math.min(nCharLength, nOffset + nLength);
		int nCharsWidth = 0;
		for (int i = nOffset; i < nEnd; i++) {
			if (c[i] < 127) {
				nCharsWidth += m_nASCIIFontW;
			} else {
				nCharsWidth += m_nCharacterFontWH[0];
			}
		}
		return nCharsWidth;
	}	
	
	public int getHeight() {
		// Returns the header's wide-character height, not the bitmap row count.
		return m_nCharacterFontWH[1];
	}

	/* nColorType: 0 is changed color; 1 is Random color*/
	public void drawStringTest(Graphics g, String str, int x, int y,
			int nAnchor, int nColorType) {
		char c;
		int nLength = str.length();
		int nOffsetX = 0;

		int nStringWidth = stringWidth(str);			// 字符的宽度不同
		
        if ((nAnchor & Graphics.RIGHT) != 0)
            x -= nStringWidth;
        if ((nAnchor & Graphics.BOTTOM) != 0)
            y -= getHeight();
        if ((nAnchor & Graphics.HCENTER) != 0)
        	x -= nStringWidth >> 1;
        if ((nAnchor & Graphics.VCENTER) != 0 || (nAnchor & Graphics.BASELINE) != 0)
        	y -= getHeight() >> 1;
		
		for (int i = 0; i < nLength; i++) {
			c = str.charAt(i);
			getMatrixFontData(c);
			if (c < 127 ) {
				drawMatrixFontTest(g,  x + nOffsetX, y, nAnchor, nColorType);
				nOffsetX += m_nASCIIFontW;
			} else {
				drawMatrixFontTest(g,  x + nOffsetX, y, nAnchor, nColorType);
				nOffsetX += m_nCharacterFontWH[0];
			}			
		}
	}

	private void drawMatrixFontTest(Graphics g,  int x, int y, int nAnchor, int nColorType) {
		int nData = 0;
	
		for (int i = 0; i < m_nMatrixFontHeight; i++) {
			if (nColorType == 0) {
				// Per-row gradient: row 0 gets (28, 20, 70), and by row 8 red and blue are capped
				// at 255.
				g.setColor((i * 30 + 28) > 255 ? 255 :(i * 30 + 28), 20, (i * 30 + 70) > 255 ? 255 :(i * 30 + 70));
			}
			for (int j = 0; j < m_nByteCounts; j++) {
				for (int k = 0; k < 8; k++) {
					nData = m_nTmpMatrixFontData[m_nByteCounts * i + j] & (0x80 >> k);
					if (nData != 0) {
						if (nColorType == 1) {
							// >>> 1 keeps each value non-negative before masking: red ranges over
							// 0 to 127, green over 0 to 255, and blue is 0 or 64; other colour
							// types keep the caller's colour.
							g.setColor(rand.nextInt() >>> 1 & 0x7f, rand.nextInt() >>> 1 & 0xff, rand.nextInt() >>> 1 & 0x40);
						}
						g.drawLine(j * 8 + x + k, y + i , j * 8 + x + k, y + i);
					}
				}
			}
		}
	}
 }
