package com.baidu.idl.face.example.aideFile;

/**
 * Message codes the card readers and the side drawer send to GetIdcardActivity's handler.
 */
public interface ConstantList {
    int MESSAGE_VALID_OTGSTART = 10;
    int MESSAGE_VALID_NFCSTART = 11;
    int MESSAGE_VALID_NFCBUTTON = 12;
    int MESSAGE_VALID_BTSTART = 13;
    int MESSAGE_VALID_BTBUTTON = 14;
    int BLUETOOTH_CONNECTION_FAILED = 44;
    int BLUETOOTH_CONNECTION_SUCCESS = 45;
    int BTREAD_BUTTON_ENABLED = 101;
    /**
     * Values only need to be distinct among the codes one handler switches on. Changing one
     * affects every sender and receiver.
     */
    int READ_CARD_START = 10000001;
    int READ_CARD_SUCCESS = 30000003;
    int READ_CARD_FAILED = 90000009;
}
