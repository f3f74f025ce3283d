/*
 * Frames a text message as one byte array for sending: a length field, an 8-byte random nonce, a
 * sequence field and the message bytes, laid out in that order by the constructor. The finished
 * packet, nonce, sequence and original message are read back through getters, together with an
 * optional callback and a Boolean queue that each packet creates empty and only exposes.
 */
package com.brinotia.innotechchat.data;

import android.text.TextUtils;

import com.brinotia.innotechchat.callback.TCallback;
import com.brinotia.innotechchat.utils.CommonUtils;

import java.util.Random;
import java.util.concurrent.LinkedBlockingQueue;

public class MessagePacket{
    private byte[] lengthBytes;
    private byte[] nonce;
    private byte[] sequenceBytes;
    private byte[] payloadBytes;
    private byte[] packet;
    private LinkedBlockingQueue<Boolean> queue = new LinkedBlockingQueue<Boolean>();
    private String message;

    private TCallback callback;

    public LinkedBlockingQueue<Boolean> getQueue() {
        return queue;
    }

    public byte[] getPacket(){
        return packet;
    }

    public byte[] getNonce() {
        return nonce;
    }

    public int getSequence(){
        return CommonUtils.bytesToInt(sequenceBytes);
    }

    public String getMessage() {
        return message;
    }

    public TCallback getCallback() {
        return callback;
    }

    public MessagePacket(Integer sequence, String message){
        // The base of 12 matches the 8 nonce bytes plus the 4 requested for the sequence, so the
        // length covers everything after the length field itself. It counts encoded bytes, not
        // characters: "hi" gives 14.
        int length = 12;
        if (!TextUtils.isEmpty(message)){
            length += message.getBytes().length;
        }
        lengthBytes = CommonUtils.intToBytes(length, 4);
        nonce = generateNonce();
        sequenceBytes = CommonUtils.intToBytes(sequence, 4);
        // A null message gives an empty payload.
        payloadBytes = message == null ? new byte[0] : message.getBytes();

        int packetLength = lengthBytes.length + nonce.length + sequenceBytes.length + payloadBytes.length;
        packet = new byte[packetLength];
        this.message = message;
        System.arraycopy(lengthBytes, 0, packet, 0, lengthBytes.length);
        System.arraycopy(nonce, 0, packet, lengthBytes.length, nonce.length);
        System.arraycopy(sequenceBytes, 0, packet, lengthBytes.length + nonce.length, sequenceBytes.length);
        System.arraycopy(payloadBytes, 0, packet, lengthBytes.length + nonce.length + sequenceBytes.length, payloadBytes.length);
    }

    public MessagePacket(Integer sequence, String message, TCallback callback){
        this(sequence, message);
        this.callback = callback;
    }

    private byte[] generateNonce(){
        byte[] nonce = new byte[8];
        Random rand = new Random();
        rand.nextBytes(nonce);
        // Forcing the low bit of the last byte keeps the nonce from ever being all zeros.
        nonce[nonce.length - 1] |= 1L;
        return nonce;
    }
}
