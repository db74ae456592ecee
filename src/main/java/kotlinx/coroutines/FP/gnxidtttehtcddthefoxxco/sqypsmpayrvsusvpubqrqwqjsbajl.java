/*
 * Five public int compile-time constants and no other members; Java copies such static final
 * literals directly into any code that reads them.
 */
package kotlinx.coroutines.FP.gnxidtttehtcddthefoxxco;

public final class sqypsmpayrvsusvpubqrqwqjsbajl {
    public final static int AYVHISQGRZ = 1514466696;
    public final static int FHSJXDEWUM = 1759467129;
    public final static int JHPTGDFSTM = -236070633;
    public final static int NVFOMYXLQR = -471803736;
    public final static int WQYWTHBKPS = -1720828999;
}
