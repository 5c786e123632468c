/*
 * Encodes outgoing USB gamepad commands and decodes the gamepad's input reports. Outgoing messages
 * are a 2-byte header (type, total length) followed by an optional payload. UsbXbox360StateMessage
 * decodes a report into button flags, triggers and stick values. Its emitChanges compares those
 * with the previous state and records key and motion events only for values that changed. The
 * layout differs from the BLE variant: buttons are in bytes 2 and 3, triggers in bytes 4 and 5,
 * and stick bytes go through ByteUtils.toAxisValue.
 */
package com.obvotor.pad.server;

import android.util.Log;
import android.view.KeyEvent;

import com.obvotor.pad.PadKeyEvent;
import com.obvotor.pad.PadMotionEvent;
import com.obvotor.pad.util.ByteUtils;

import java.util.ArrayList;
import java.util.List;

public class UsbXbox360Messages {
    public static final String TAG = "Protocol_UsbXbox360";
    public abstract static class UsbXbox360Message {

        protected byte[] payload = null;
        protected byte[] header = null;
        protected long timestamp = System.currentTimeMillis();
        protected int controllerId = 1;
        public abstract int getType();

        public UsbXbox360Message() {}
        public void setControllerId(int controllerId) {
            this.controllerId = controllerId;
        }
        public void setPayload(byte[] payload) {
            this.payload = payload;
        }

        protected void buildHeader() {
            // Byte 1 stays 0 until encode writes the total length.
            header = new byte[2];
            header[0] = (byte) getType();
        }
        public boolean parse(byte[] data) {
            return false;
        }
        /**
         * Example: type 1 with payload {3} becomes 01 03 03; type 0 with no payload becomes 00 02.
         * The length is cast to a byte.
         */
        public byte[] encode() {
            buildHeader();
            byte[] data = header;
            if(payload!=null){
                data = ByteUtils.concat(header, payload);
            }
            data[1] = (byte) data.length;
            return data;
        }
    }
    /**
     * Shares type 0 with UsbXbox360StateMessage; Device_UsbXbox360 uses it only for outgoing
     * commands.
     */
    public static class UsbXbox360MessageTypeZero extends UsbXbox360Message {

        public int getType() {
            return 0x00;
        }

    }
    public static class UsbXbox360MessageTypeOne extends UsbXbox360Message {

        public int getType() {
            return 0x01;
        }

    }

    public static class UsbXbox360StateMessage extends UsbXbox360Message {

        ArrayList<PadKeyEvent> keyEvents = new ArrayList<PadKeyEvent>();
        ArrayList<PadMotionEvent> motionEvents = new ArrayList<PadMotionEvent>();
        /**
         * A default instance holds 32 zero bytes and serves as the baseline when no previous
         * report exists.
         */
        byte[] rawData = new byte[32];

        boolean dpadUp=false;
        boolean dpadDown=false;
        boolean dpadLeft=false;
        boolean dpadRight=false;
        boolean start=false;
        boolean back=false;
        boolean thumbLeft=false;
        boolean thumbRight=false;

        boolean auxButton1=false;
        boolean auxButton2=false;
        boolean buttonA=false;
        boolean buttonB=false;
        boolean buttonX=false;
        boolean buttonY=false;
        boolean leftBumper=false;
        boolean rightBumper=false;

        int leftTrigger=0;
        int rightTrigger=0;

        int leftStickX=128;
        int leftStickY=128;
        int rightStickX=128;
        int rightStickY=128;

        // Maps a stick value (centre 0x80) to -1..1.
        private float stickToFloat(int pos) {
            // Treats 0x80 as centre: 0x80 gives 0, 0xC0 gives 64/127 ≈ 0.504, 0x40 gives -0.5, 0
            // or less gives -1, and 0xff or more gives 1. Unlike the BLE variant, no axis is
            // inverted.
            float result = 1.0f;
            if (pos == 0x80) {
                result = 0;
            } else if (pos <= 0) {
                result = -1.0f;
            } else if (pos < 0xff) {
                if (pos > 0x80)
                    result = 1.0f * (pos - 128) / 127;
                else
                    result = 1.0f * (pos - 128) / 128;
            }
            return result;
        }

        private void addTriggerEvent(int code, int value) {
            // Trigger events use action -1, with the 0..1 amount passed as speed.
            addKeyEvent(code, -1,triggerToFloat(value));
        }



        private void addKeyEvent(int keyCode, int action, float speed) {
            keyEvents.add(new PadKeyEvent(timestamp, controllerId, keyCode, action, speed));

        }

        private void addStickEvent(int axis, int x, int y) {
            motionEvents.add(new PadMotionEvent(timestamp, controllerId, axis, stickToFloat(x), stickToFloat(y)));

        }

        private void addButtonEvent(int keyCode, boolean pressed) {
            // Uses KeyEvent.ACTION_DOWN and ACTION_UP, so pressed gives 0 and released gives 1,
            // always with speed 1.
            addKeyEvent(keyCode,pressed?KeyEvent.ACTION_DOWN:KeyEvent.ACTION_UP,1);
        }

        @Override
        public int getType() {
            return 0;
        }

        public void emitChanges(UsbXbox360StateMessage lastState){
            // Events are appended to this message's lists, so calling it twice duplicates them.
            // Button groups are filtered by raw bytes 2 and 3; triggers and sticks compare parsed
            // values.
            if(lastState==null)
                lastState = new UsbXbox360StateMessage();
            // addKeyEvent
            if(this.rawData[2] != lastState.rawData[2]){
                if(this.dpadUp != lastState.dpadUp){
                    addButtonEvent(KeyEvent.KEYCODE_DPAD_UP,this.dpadUp);
                }

                if(this.dpadDown != lastState.dpadDown){
                    addButtonEvent(KeyEvent.KEYCODE_DPAD_DOWN,this.dpadDown);
                }

                if(this.dpadLeft != lastState.dpadLeft){
                    addButtonEvent(KeyEvent.KEYCODE_DPAD_LEFT,this.dpadLeft);
                }
                if(this.dpadRight != lastState.dpadRight){
                    addButtonEvent(KeyEvent.KEYCODE_DPAD_RIGHT,this.dpadRight);
                }

                if(this.back != lastState.back){
                    addButtonEvent(KeyEvent.KEYCODE_BACK,this.back);
                }

                if(this.start != lastState.start){
                    addButtonEvent(KeyEvent.KEYCODE_BUTTON_START,this.start);
                }

                if(this.thumbLeft != lastState.thumbLeft){
                    addButtonEvent(KeyEvent.KEYCODE_BUTTON_THUMBL,this.thumbLeft);
                }

                if(this.thumbRight != lastState.thumbRight){
                    addButtonEvent(KeyEvent.KEYCODE_BUTTON_THUMBR,this.thumbRight);
                }

            }

            if(this.rawData[3] != lastState.rawData[3]){
                if(this.auxButton1 != lastState.auxButton1){
                    addButtonEvent(KeyEvent.KEYCODE_BUTTON_11,this.auxButton1);
                }
                if(this.auxButton2 != lastState.auxButton2){
                    addButtonEvent(KeyEvent.KEYCODE_BUTTON_12,this.auxButton2);
                }
                if(this.buttonA != lastState.buttonA){
                    addButtonEvent(KeyEvent.KEYCODE_BUTTON_A,this.buttonA);
                }
                if(this.buttonB != lastState.buttonB){
                    addButtonEvent(KeyEvent.KEYCODE_BUTTON_B,this.buttonB);
                }
                if(this.buttonX != lastState.buttonX){
                    addButtonEvent(KeyEvent.KEYCODE_BUTTON_X,this.buttonX);
                }
                if(this.buttonY != lastState.buttonY){
                    addButtonEvent(KeyEvent.KEYCODE_BUTTON_Y,this.buttonY);
                }
                if(this.leftBumper != lastState.leftBumper){
                    addButtonEvent(KeyEvent.KEYCODE_BUTTON_L1,this.leftBumper);
                }
                if(this.rightBumper != lastState.rightBumper){
                    addButtonEvent(KeyEvent.KEYCODE_BUTTON_R1,this.rightBumper);
                }
            }


            if(this.leftTrigger!=lastState.leftTrigger){
                addTriggerEvent(KeyEvent.KEYCODE_BUTTON_L2,this.leftTrigger);
            }
            if(this.rightTrigger!=lastState.rightTrigger){
                addTriggerEvent(KeyEvent.KEYCODE_BUTTON_R2,this.rightTrigger);
            }

            // Either axis changing sends both axes in one event: axis 200 for the left stick, 201
            // for the right.
            if(this.leftStickX!=lastState.leftStickX || this.leftStickY!=lastState.leftStickY){
                addStickEvent(200,this.leftStickX,this.leftStickY);
            }
            if(this.rightStickX!=lastState.rightStickX || this.rightStickY!=lastState.rightStickY){
                addStickEvent(201,this.rightStickX,this.rightStickY);
            }
        }

        public float triggerToFloat(int pos) {
            float result = 1.0f;
            // Scales 0..255 to 0..1; for example, 51 gives 0.2 and 255 gives 1.
            if (pos <=0) {
                result = 0.0f;
            } else if (pos < 0xff) {
                result = 1.0f * pos / 0xff;
            }
            return result;
        }
        @Override
        public boolean parse(byte[] data) {
            Log.d(TAG, ByteUtils.toHex(data));
            try{
                rawData = new byte[data.length];
                System.arraycopy(data, 0, rawData, 0, rawData.length);
                // Byte 2 bits from low to high: up, down, left, right, start, back, left thumb,
                // right thumb.
                dpadUp=(data[2] & 0x1)>0;
                dpadDown=(data[2] & 0x2)>0;
                dpadLeft=(data[2] & 0x4)>0;
                dpadRight=(data[2] & 0x8)>0;
                start=(data[2] & 0x10)>0;
                back=(data[2] & 0x20)>0;
                thumbLeft=(data[2] & 0x40)>0;
                thumbRight=(data[2] & 0x80)>0;

                // Byte 3 bits from low to high: left bumper, right bumper, aux1, aux2, A, B, X, Y.
                // This order differs from the BLE layout.
                leftBumper=(data[3] & 0x01)>0;
                rightBumper=(data[3] & 0x02)>0;
                auxButton1=(data[3] & 0x04)>0;
                auxButton2=(data[3] & 0x08)>0;
                buttonA=(data[3] & 0x10)>0;
                buttonB=(data[3] & 0x20)>0;
                buttonX=(data[3] & 0x40)>0;
                buttonY=(data[3] & 0x80)>0;

                leftTrigger=ByteUtils.toUnsignedInt(data[4]);
                rightTrigger=ByteUtils.toUnsignedInt(data[5]);

                // Stick bytes at offsets 7, 9, 11 and 13 go through toAxisValue, and stickToFloat
                // treats its result as centred on 0x80.
                leftStickX=ByteUtils.toAxisValue(data[7]);
                leftStickY=ByteUtils.toAxisValue(data[9]);
                rightStickX=ByteUtils.toAxisValue(data[11]);
                rightStickY=ByteUtils.toAxisValue(data[13]);
                return true;
            }catch (Exception e){e.printStackTrace();}
            return false;
        }

        public List<PadKeyEvent> getKeyEvents(){
            // Returns the live list that emitChanges fills.
            return this.keyEvents;
        }

        public List<PadMotionEvent> getMotionEvents(){
            return this.motionEvents;
        }
    }
}
