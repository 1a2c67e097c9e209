package app.scanner;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Barcode symbologies, with Unknown for a format that does not match any other value.
 */
public enum BarcodeFormat {
    EAN_8,
    UPC_E,
    CODE_11,
    UPC_A,
    EAN_13,
    ITF_14,
    CODE_32,
    CODE_39,
    TLC_39,
    CODE_93,
    GS1_128,
    CODE_128,
    Codabar,
    GS1_DataBar,
    GS1_DataBar_Limited,
    GS1_DataBar_Expanded,
    Interleaved_2_5,
    Matrix_2_5,
    NEC_2_5,
    Straight_2_5,
    MSI,
    Telepen,
    Aztec,
    HanXin,
    Codablock_A,
    Codablock_F,
    Code_49,
    DataMatrix,
    GS1_Composite,
    GS1_DataBar_Omnidirectional,
    MaxiCode,
    PDF_417,
    MicroPDF417,
    QR,
    MicroQR,
    Australian_Post,
    British_Post,
    Canadian_Post,
    China_Post,
    Info_Mail,
    Intelligent_Mail,
    Japanese_Post,
    Netherlands_Post,
    Korea_Post,
    Planet_Code,
    Postal_4i,
    Postnet,
    Unknown;

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
        }
    }
}
