// Stand-in for the channel SDK's device-info switches, kept as given to init.
package com.base.commonlib.device;

/**
 * Builder gathers five device-info switches, false unless set, and build copies them into a new
 * DeviceConfig's final fields.
 */
public class DeviceConfig {
    public final boolean imei, mac, sensorInfo, sn, cameraInfo;

    private DeviceConfig(Builder b) {
        imei = b.imei;
        mac = b.mac;
        sensorInfo = b.sensorInfo;
        sn = b.sn;
        cameraInfo = b.cameraInfo;
    }

    public static class Builder {
        private boolean imei, mac, sensorInfo, sn, cameraInfo;

        public Builder enableIMEI(boolean on) {
            imei = on;
            return this;
        }

        public Builder enableMAC(boolean on) {
            mac = on;
            return this;
        }

        public Builder enableSensorInfo(boolean on) {
            sensorInfo = on;
            return this;
        }

        public Builder enableSN(boolean on) {
            sn = on;
            return this;
        }

        public Builder enableCameraInfo(boolean on) {
            cameraInfo = on;
            return this;
        }

        public DeviceConfig build() {
            return new DeviceConfig(this);
        }
    }
}
