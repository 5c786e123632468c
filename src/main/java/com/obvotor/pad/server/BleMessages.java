/*
 * Encodes outgoing messages and decodes input reports for the BLE pad protocol. Outgoing messages
 * are a 3-byte header (0x20, total length, type) followed by an optional payload. BleStateMessage
 * decodes a report into button flags, trigger values and stick bytes. Its emitChanges compares
 * those fields with the previous report and records a PadKeyEvent or PadMotionEvent only for
 * values that changed. BleMessageTypeEightA and BleMessageTypeEightB share type 8 and encode
 * identically.
 */
package com.obvotor.pad.server;

import android.util.Log;
import android.view.KeyEvent;

import com.obvotor.pad.PadKeyEvent;
import com.obvotor.pad.PadMotionEvent;
import com.obvotor.pad.util.ByteUtils;

import java.util.ArrayList;
import java.util.List;

public class BleMessages {

    public final static byte PAD_BLE_MESSAGE_TYPE_TWO = 0X02;
    public final static byte PAD_BLE_MESSAGE_TYPE_ONE = 0X01;
    public final static byte PAD_BLE_MESSAGE_TYPE_SIX = 0X06;
    public final static byte PAD_BLE_MESSAGE_TYPE_ELEVEN = 0X0B;
    public final static byte PAD_BLE_MESSAGE_TYPE_EIGHT = 0X08;
    public final static String PAD_PROTOCOL_BLE = "PadProtocol_Ble";

    public abstract static class BleMessage {

        protected byte[] payload = null;
        protected byte[] header = null;
        /**
         * Set when the object is created, so every event produced by one message carries the same
         * timestamp.
         */
        protected long timestamp = System.currentTimeMillis();
        /**
         * Stamped on every event, so setControllerId must be called before emitChanges for events
         * to carry the right id.
         */
        protected int controllerId = 1;

        public abstract int getType();

        public BleMessage() {
        }

        public void setControllerId(int controllerId) {
            this.controllerId = controllerId;
        }

        public void setPayload(byte[] payload) {
            this.payload = payload;
        }

        /**
         * Byte 1 stays 0 here; encode fills in the total length after appending the payload.
         */
        protected void buildHeader() {
            header = new byte[3];
            header[0] = 0x20;
            header[2] = (byte) getType();
        }

        /**
         * Only BleStateMessage overrides this; every other type reports failure.
         */
        public boolean parse(byte[] data) {
            return false;
        }

        /**
         * Example: type 2 with payload {5, 6} becomes 20 05 02 05 06, and with no payload 20 03
         * 02. The length is cast to a byte, so totals above 127 wrap to negative values.
         */
        public byte[] encode() {
            buildHeader();
            byte[] data = header;
            if (payload != null) {
                data = ByteUtils.concat(header, payload);
            }
            data[1] = (byte) data.length;
            return data;
        }
    }

    public static class BleMessageTypeTwo extends BleMessage {
        public int getType() {
            return PAD_BLE_MESSAGE_TYPE_TWO;
        }
    }

    public static class BleMessageTypeSix extends BleMessage {

        public int getType() {
            return PAD_BLE_MESSAGE_TYPE_SIX;
        }


    }

    public static class BleMessageTypeEleven extends BleMessage {
        public int getType() {
            return PAD_BLE_MESSAGE_TYPE_ELEVEN;
        }


    }


    public static class BleStateMessage extends BleMessage {

        ArrayList<PadKeyEvent> keyEvents = new ArrayList<PadKeyEvent>();
        ArrayList<PadMotionEvent> motionEvents = new ArrayList<PadMotionEvent>();
        /**
         * A default instance holds 32 zero bytes, so the null baseline in emitChanges compares
         * against zeros.
         */
        byte[] rawData = new byte[32];
        boolean dpadUp = false;
        boolean dpadDown = false;
        boolean dpadLeft = false;
        boolean dpadRight = false;
        boolean start = false;
        boolean back = false;
        boolean thumbLeft = false;
        boolean thumbRight = false;
        boolean auxButton1 = false;
        boolean auxButton2 = false;
        boolean buttonA = false;
        boolean buttonB = false;
        boolean buttonX = false;
        boolean buttonY = false;
        boolean leftBumper = false;
        boolean rightBumper = false;
        int leftTrigger = 0;
        int rightTrigger = 0;
        /**
         * 128 is the stick centre, so a default baseline produces no stick event for a centred
         * report.
         */
        int leftStickX = 128;
        int leftStickY = 128;
        int rightStickX = 128;
        int rightStickY = 128;

        // Maps a raw stick byte (centre 0x80) to -1..1, optionally inverted.
        private float stickToFloat(int pos, boolean invertSign) {
            // Examples: 0x80 gives 0; 0xC0 gives 64/127 ≈ 0.504; 0x40 gives -64/128 = -0.5; 0
            // gives -1; 0xff or more stays 1. Inversion applies only off-centre, so 0x40 with
            // invertSign gives 0.5.
            float result = 1.0f;
            if (pos == 0x80) {
                result = 0;
            } else {
                if (pos <= 0) {
                    result = -1.0f;
                } else if (pos < 0xff) {
                    if (pos > 0x80)
                        result = 1.0f * (pos - 128) / 127;
                    else
                        result = 1.0f * (pos - 128) / 128;
                }
                if (invertSign) {
                    result = -result;
                }
            }
            return result;
        }

        private void addTriggerEvent(int code, int value) {
            // Trigger events use action -1 rather than up or down, and carry the analog amount as
            // speed.
            addKeyEvent(code, -1,triggerToFloat(value));
        }



        private void addKeyEvent(int keyCode, int action, float speed) {
            keyEvents.add(new PadKeyEvent(timestamp, controllerId, keyCode, action, speed));

        }

        private void addStickEvent(int axis, int x, int y) {
            // Only Y is negated, so pushing the stick toward a higher raw Y byte gives a negative
            // value. Axis ids are 200 (left) and 201 (right).
            motionEvents.add(new PadMotionEvent(timestamp, controllerId, axis, stickToFloat(x, false), stickToFloat(y, true)));

        }

        private void addButtonEvent(int keyCode, boolean pressed) {
            // Pressed maps to action 0 and released to action 1, always with speed 1.0.
            addKeyEvent(keyCode, pressed ? KeyEvent.ACTION_DOWN : KeyEvent.ACTION_UP, 1.0f);
        }

        @Override
        public int getType() {
            return PAD_BLE_MESSAGE_TYPE_ONE;
        }

        public void emitChanges(BleStateMessage lastState) {
            // Events are appended to this message's own lists, so calling it twice duplicates
            // them. The button groups are checked only when their raw byte differs, but triggers
            // and sticks compare parsed values every time.
            if (lastState == null)
                lastState = new BleStateMessage();
            // addKeyEvent
            if (this.rawData[3] != lastState.rawData[3]) {
                if (this.dpadUp != lastState.dpadUp) {
                    addButtonEvent(KeyEvent.KEYCODE_DPAD_UP, this.dpadUp);
                }

                if (this.dpadDown != lastState.dpadDown) {
                    addButtonEvent(KeyEvent.KEYCODE_DPAD_DOWN, this.dpadDown);
                }

                if (this.dpadLeft != lastState.dpadLeft) {
                    addButtonEvent(KeyEvent.KEYCODE_DPAD_LEFT, this.dpadLeft);
                }
                if (this.dpadRight != lastState.dpadRight) {
                    addButtonEvent(KeyEvent.KEYCODE_DPAD_RIGHT, this.dpadRight);
                }

                if (this.back != lastState.back) {
                    addButtonEvent(KeyEvent.KEYCODE_BACK, this.back);
                }

                if (this.start != lastState.start) {
                    addButtonEvent(KeyEvent.KEYCODE_BUTTON_START, this.start);
                }

                if (this.thumbLeft != lastState.thumbLeft) {
                    addButtonEvent(KeyEvent.KEYCODE_BUTTON_THUMBL, this.thumbLeft);
                }

                if (this.thumbRight != lastState.thumbRight) {
                    addButtonEvent(KeyEvent.KEYCODE_BUTTON_THUMBR, this.thumbRight);
                }

            }

            // Byte 4 holds the aux, face and bumper buttons. Its raw comparison is safe because a
            // successful parse guarantees at least 14 bytes.
            if (this.rawData[4] != lastState.rawData[4]) {
                if (this.auxButton1 != lastState.auxButton1) {
                    addButtonEvent(KeyEvent.KEYCODE_BUTTON_11, this.auxButton1);
                }
                if (this.auxButton2 != lastState.auxButton2) {
                    addButtonEvent(KeyEvent.KEYCODE_BUTTON_12, this.auxButton2);
                }
                if (this.buttonA != lastState.buttonA) {
                    addButtonEvent(KeyEvent.KEYCODE_BUTTON_A, this.buttonA);
                }
                if (this.buttonB != lastState.buttonB) {
                    addButtonEvent(KeyEvent.KEYCODE_BUTTON_B, this.buttonB);
                }
                if (this.buttonX != lastState.buttonX) {
                    addButtonEvent(KeyEvent.KEYCODE_BUTTON_X, this.buttonX);
                }
                if (this.buttonY != lastState.buttonY) {
                    addButtonEvent(KeyEvent.KEYCODE_BUTTON_Y, this.buttonY);
                }
                if (this.leftBumper != lastState.leftBumper) {
                    addButtonEvent(KeyEvent.KEYCODE_BUTTON_L1, this.leftBumper);
                }
                if (this.rightBumper != lastState.rightBumper) {
                    addButtonEvent(KeyEvent.KEYCODE_BUTTON_R1, this.rightBumper);
                }
            }


            if (this.leftTrigger != lastState.leftTrigger) {
                addTriggerEvent(KeyEvent.KEYCODE_BUTTON_L2, this.leftTrigger);
            }
            if (this.rightTrigger != lastState.rightTrigger) {
                addTriggerEvent(KeyEvent.KEYCODE_BUTTON_R2, this.rightTrigger);
            }

            // One motion event carries both axes whenever either axis changed.
            if (this.leftStickX != lastState.leftStickX || this.leftStickY != lastState.leftStickY) {
                addStickEvent(200, this.leftStickX,this.leftStickY);
            }
            if (this.rightStickX != lastState.rightStickX || this.rightStickY != lastState.rightStickY) {
                addStickEvent(201, this.rightStickX,this.rightStickY);
            }
        }

        public float triggerToFloat(int pos) {
            // Scales 0..255 to 0..1: 0 gives 0, 128 gives ≈ 0.502, and 255 gives 1.
            float result = 1.0f;
            if (pos <=0) {
                result = 0.0f;
            } else if (pos < 0xff) {
                result = 1.0f * pos / 0xff;
            }
            return result;
        }

        /**
         * Needs at least 14 bytes. A shorter array throws when indexed; the exception is caught
         * and parse returns false, but fields assigned before that index keep their new values.
         */
        public boolean parse(byte[] data) {
            Log.d(PAD_PROTOCOL_BLE, ByteUtils.toHex(data));
            try {
                rawData = new byte[data.length];
                System.arraycopy(data, 0, rawData, 0, rawData.length);
                // Byte 3 bits from low to high: up, down, left, right, start, back, left thumb,
                // right thumb.
                dpadUp = (data[3] & 0x1) > 0;
                dpadDown = (data[3] & 0x2) > 0;
                dpadLeft = (data[3] & 0x4) > 0;
                dpadRight = (data[3] & 0x8) > 0;
                start = (data[3] & 0x10) > 0;
                back = (data[3] & 0x20) > 0;
                thumbLeft = (data[3] & 0x40) > 0;
                thumbRight = (data[3] & 0x80) > 0;

                // Byte 4 bits from low to high: aux1, aux2, A, B, X, Y, left bumper, right bumper.
                auxButton1 = (data[4] & 0x01) > 0;
                auxButton2 = (data[4] & 0x02) > 0;
                buttonA = (data[4] & 0x04) > 0;
                buttonB = (data[4] & 0x08) > 0;
                buttonX = (data[4] & 0x10) > 0;
                buttonY = (data[4] & 0x20) > 0;
                leftBumper = (data[4] & 0x40) > 0;
                rightBumper = (data[4] & 0x80) > 0;

                leftTrigger = ByteUtils.toUnsignedInt(data[5]);
                rightTrigger = ByteUtils.toUnsignedInt(data[6]);

                // Stick bytes are at odd offsets 7, 9, 11 and 13; the bytes between them are not
                // read.
                leftStickX = ByteUtils.toUnsignedInt(data[7]);
                leftStickY = ByteUtils.toUnsignedInt(data[9]);
                rightStickX = ByteUtils.toUnsignedInt(data[11]);
                rightStickY = ByteUtils.toUnsignedInt(data[13]);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        public List<PadKeyEvent> getKeyEvents() {
            // Returns the live list, so changes made by the caller affect this message.
            return this.keyEvents;
        }

        public List<PadMotionEvent> getMotionEvents() {
            return this.motionEvents;
        }
    }

    public static class BleMessageTypeEightA extends BleMessage {

        public int getType() {
            return PAD_BLE_MESSAGE_TYPE_EIGHT;
        }


    }

    public static class BleMessageTypeEightB extends BleMessage {

        public int getType() {
            return PAD_BLE_MESSAGE_TYPE_EIGHT;
        }


    }

}
