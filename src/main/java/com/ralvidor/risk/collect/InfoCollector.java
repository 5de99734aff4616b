/*
 * Gathers device, network, storage, battery, sensor, location and environment readings into one
 * string map held by a shared instance. init() must supply a Context before update() does
 * anything. start() registers sensor, battery and location listeners that write into the map as
 * their callbacks arrive, then runs update() once to fill the one-shot readings. tryToUpdate()
 * reruns update() only after a configured interval has passed, and stop() unregisters the
 * listeners and empties the map. Every category in start() and update() is gated by shouldCollect
 * against a set of excluded type names that callers fill beforehand.
 */
package com.ralvidor.risk.collect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.BatteryManager;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;

/**
 * getInstance returns a shared object, but the constructor is public, so other instances with
 * their own maps and listeners can also exist.
 */
public class InfoCollector {
    /**
     * Null until init() is called; update() checks it and returns early, and the register and
     * unregister calls use it as their Context.
     */
    private Context mContext;
    private LocationUtils.LocationConfig mLocationConfig;
    /**
     * A ConcurrentHashMap because sensor, battery and location callbacks and update() all write
     * into it and may run on different threads; every value is stored as a String.
     */
    private Map<String, String> infoMap;
    /**
     * Caps the number of distinct readings kept per sensor; when a sensor's set reaches it, the
     * listener is unregistered from that sensor alone.
     */
    private static final int MAX_SET_SIZE = 10;

    private BroadcastReceiver mBatteryReceiver;
    private SensorEventListener mSensorObserver;
    /**
     * Stays null until the first exclusion is added, and shouldCollect treats null as "collect
     * everything".
     */
    private Set<String> mExcludeTypes;

    /**
     * Holds a System.nanoTime value and is 0 before the first tryToUpdate; update() called
     * directly from start() does not set it.
     */
    private long mLastUpdateTime;
    /**
     * Compared with a difference of nanoTime values, so it is in nanoseconds; at its default of 0,
     * every tryToUpdate call runs update().
     */
    private long mTimeIntervalLimit;

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches this class, and the JVM's
     * class initialization makes that creation happen once.
     */
    private static final class InstanceHolder {
        private static final InfoCollector INSTANCE = new InfoCollector();
    }

    public static InfoCollector getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The instance keeps this Context for system services and for registering and unregistering
     * the battery receiver.
     */
    public void init(Context context) {
        this.mContext = context;
    }

    final Context getContext() {
        return mContext;
    }

    /**
     * Switches the Logger used for every timing and reading log in this class.
     */
    public void setLogEnable(boolean enable) {
        Logger.setLogEnable(enable);
    }

    /**
     * Names are matched against the InfoType constants. An exclusion added after start() affects
     * only later checks and does not unregister listeners that are already running.
     */
    public void addExcludeType(String type) {
        if (mExcludeTypes == null) {
            mExcludeTypes = new HashSet<>();
        }
        mExcludeTypes.add(type);
    }

    public void addExcludeTypes(Set<String> types) {
        // Null or empty input returns before the set is created, so shouldCollect keeps collecting
        // every type.
        if (types == null || types.size() == 0) {
            return;
        }

        if (mExcludeTypes == null) {
            mExcludeTypes = new HashSet<>();
        }

        mExcludeTypes.addAll(types);
    }

    /**
     * Read only in start(), when the location listener is registered, so a change does not reach a
     * listener that is already running.
     */
    public void setLocationConfig(LocationUtils.LocationConfig locationConfig) {
        this.mLocationConfig = locationConfig;
    }

    /**
     * Example: 2_000_000_000 lets tryToUpdate run update() at most once every two seconds.
     */
    public void setTimeIntervalLimit(long timeIntervalLimit) {
        this.mTimeIntervalLimit = timeIntervalLimit;
    }

    public InfoCollector() {
        // The map and a default location config exist from construction, so start() can read
        // config fields even if setLocationConfig is never called.
        infoMap = new ConcurrentHashMap<>();
        mLocationConfig = new LocationUtils.LocationConfig();
    }

    /**
     * Returns the live map rather than a copy, so callers see later callback writes and the
     * clear() done by stop().
     */
    public Map<String, String> getInfoMap() {
        return infoMap;
    }

    /**
     * Registration order is sensor, battery, location, then one update(). Each step runs only when
     * its type is not excluded.
     */
    public void start() {
        long methodStartTime = System.currentTimeMillis();

        long registerSensorStartTime = System.currentTimeMillis();
        if (shouldCollect(InfoType.TYPE_SENSOR)) {
            registerSensor(mContext);
            Logger.log("CostTime->start#registerSensor:%s", (System.currentTimeMillis() - registerSensorStartTime));
        }

        if (shouldCollect(InfoType.TYPE_BATTERY)) {
            long registerBatteryReceiverStartTime = System.currentTimeMillis();
            registerBatteryReceiver(mContext);
            Logger.log("CostTime->start#registerBatteryReceiver:%s", (System.currentTimeMillis() - registerBatteryReceiverStartTime));
        }

        if (shouldCollect(InfoType.TYPE_LOCATION)) {
            long registerBetterLocationListenerStartTime = System.currentTimeMillis();

            // Writes the four location keys on each fix. A null location is ignored, so the
            // previous values stay in the map.
            LocationUtils.ILocationListener locationListener = new LocationUtils.ILocationListener() {
                @Override
                public void onGotLocation(Location location) {
                    if (location != null) {
                        Logger.log("onGotLocation -->" + String.format("latitude:%s, longitude:%s, provider:%s, time:%s",
                                location.getLatitude(), location.getLongitude(), location.getProvider(), location.getTime()));

                        infoMap.put(InfoKey.LOCATION_LATITUDE, String.valueOf(location.getLatitude()));
                        infoMap.put(InfoKey.LOCATION_LONGITUDE, String.valueOf(location.getLongitude()));
                        infoMap.put(InfoKey.LOCATION_TIME, String.valueOf(location.getTime()));
                        infoMap.put(InfoKey.LOCATION_PROVIDER, String.valueOf(location.getProvider()));
                    }
                }
            };
            // Passes the config's minimum time, minimum distance and GPS flag straight through to
            // the location helper.
            LocationUtils.registerBetterLocationListener(mContext, mLocationConfig.minTime,
                    mLocationConfig.minDistance,
                    locationListener,
                    mLocationConfig.needGPSLocation);
            Logger.log("CostTime->start#registerBetterLocationListener:%s", (System.currentTimeMillis() - registerBetterLocationListenerStartTime));
        }

        // Runs synchronously, so the one-shot readings are in the map when start() returns;
        // sensor, battery and location values arrive later through callbacks.
        update();

        Logger.log("CostTime->start#start:%s", (System.currentTimeMillis() - methodStartTime));
    }

    /**
     * The receiver and listener fields are cleared after unregistering, so a second stop(), or
     * stop() without a prior registering start(), skips them.
     */
    public void stop() {
        if (mBatteryReceiver != null) {
            mContext.unregisterReceiver(mBatteryReceiver);
            mBatteryReceiver = null;
        }
        if (mSensorObserver != null) {
            SensorManager sensorManager = (SensorManager) mContext
                    .getSystemService(Context.SENSOR_SERVICE);
            if (sensorManager != null) {
                sensorManager.unregisterListener(mSensorObserver);
            }
            mSensorObserver = null;
        }
        // Called even when location was excluded or never registered.
        LocationUtils.unregisterLocationListener(mContext);

        // Drops the values of every category. A later update() or listener callback fills the map
        // again; mLastUpdateTime is not reset.
        infoMap.clear();
    }

    public void tryToUpdate() {
        long currentTimeNanos = System.nanoTime();
        // Example with a limit of 2_000_000_000: a last update at 10 s skips a call at 11 s and
        // runs one at 12 s.
        if (currentTimeNanos - mLastUpdateTime >= mTimeIntervalLimit) {
            mLastUpdateTime = System.nanoTime();
            update();
        }
    }

    /**
     * Each enabled block overwrites its keys with fresh values. Keys of excluded types are left as
     * they were, so a type excluded after earlier collection keeps its old values in the map.
     */
    public void update() {
        // Without a Context, none of the helper calls can run, so the method only logs and
        // returns.
        if (mContext == null) {
            Logger.log("It hasn't been initialized!!!");
            return;
        }

        long methodStartTime = System.currentTimeMillis();

        long deviceStartTime = System.currentTimeMillis();
        if (shouldCollect(InfoType.TYPE_DEVICE)) {
            infoMap.put(InfoKey.IMEI, PhoneInfoUtil.getIMEI(mContext));
            infoMap.put(InfoKey.IMSI, PhoneInfoUtil.getIMSI(mContext));
            infoMap.put(InfoKey.MAC, PhoneInfoUtil.getMacAddress(mContext));
            infoMap.put(InfoKey.SIM_STATE, String.valueOf(PhoneInfoUtil.getSimState(mContext)));
            infoMap.put(InfoKey.OPERATOR, String.valueOf(PhoneInfoUtil.getOperator(mContext)));
            // WIFI_SSID is also written by the network block further down. When both types are
            // collected, the later write wins; excluding one type still leaves the SSID collected
            // by the other.
            infoMap.put(InfoKey.WIFI_SSID, PhoneInfoUtil.getWifiSSID(mContext));
            Logger.log("CostTime->start#update#TYPE_DEVICE:%s", (System.currentTimeMillis() - deviceStartTime));
        }

        if (shouldCollect(InfoType.TYPE_NETWORK)) {
            long networkStartTime = System.currentTimeMillis();

            long ipStartTime = System.currentTimeMillis();
            infoMap.put(InfoKey.IP, NetworkUtil.getIPAddress(mContext));
            Logger.log("CostTime->start#update#TYPE_NETWORK#getIPAddress:%s", (System.currentTimeMillis() - ipStartTime));

            long wifiStartTime = System.currentTimeMillis();
            infoMap.put(InfoKey.WIFI_SSID, PhoneInfoUtil.getWifiSSID(mContext));
            Logger.log("CostTime->start#update#TYPE_NETWORK#getWifiSSID:%s", (System.currentTimeMillis() - wifiStartTime));

            Logger.log("CostTime->start#update#TYPE_NETWORK:%s", (System.currentTimeMillis() - networkStartTime));
        }

        if (shouldCollect(InfoType.TYPE_SDCARD)) {
            long sdCardStartTime = System.currentTimeMillis();

            infoMap.put(InfoKey.SDCARD_AVAILABLE, String.valueOf(StorageUtil.isExternalStorageAvailable()));

            // One helper call supplies both the free and the total size, which are stored as
            // separate keys.
            StorageUtil.StorageInfo storageInfo = StorageUtil.getExternalStorageSizeInfo();
            infoMap.put(InfoKey.SDCARD_FREE, String.valueOf(storageInfo.availSize));
            infoMap.put(InfoKey.SDCARD_TOTAL, String.valueOf(storageInfo.totalSize));

            Logger.log("CostTime->start#update#TYPE_SDCARD:%s", (System.currentTimeMillis() - sdCardStartTime));
        }

        if (shouldCollect(InfoType.TYPE_ROOT)) {
            long rootStartTime = System.currentTimeMillis();
            infoMap.put(InfoKey.IS_DEVICE_ROOTED, String.valueOf(RootDetectUtil.isDeviceRooted()));
            Logger.log("CostTime->start#update#TYPE_ROOT:%s", (System.currentTimeMillis() - rootStartTime));
        }

        if (shouldCollect(InfoType.TYPE_START_UP)) {
            long tsUpStartTime = System.currentTimeMillis();
            infoMap.put(InfoKey.SYS_INSTALL_TIME, String.valueOf(PhoneInfoUtil.sysInstallTime(mContext)));
            infoMap.put(InfoKey.APP_INSTALL_TIME, String.valueOf(PhoneInfoUtil.currentAppInstallTime(mContext)));
            infoMap.put(InfoKey.BOOT_TIME, String.valueOf(PhoneInfoUtil.bootTime(mContext)));
            Logger.log("CostTime->start#update#TYPE_START_UP:%s", (System.currentTimeMillis() - tsUpStartTime));
        }

        if (shouldCollect(InfoType.TYPE_CPU)) {
            long cpuStartTime = System.currentTimeMillis();
            infoMap.put(InfoKey.CPU_ID, PhoneInfoUtil.getCpuID());
            infoMap.put(InfoKey.FULL_CPU_INFO, PhoneInfoUtil.getFullCpuInfo(mContext));
            Logger.log("CostTime->start#update#TYPE_CPU:%s", (System.currentTimeMillis() - cpuStartTime));
        }

        if (shouldCollect(InfoType.TYPE_DEBUG)) {
            long debugStartTime = System.currentTimeMillis();
            infoMap.put(InfoKey.ADB_STATUS, String.valueOf(PhoneInfoUtil.getADBAccessStatus(mContext)));
            Logger.log("CostTime->start#update#TYPE_DEBUG:%s", (System.currentTimeMillis() - debugStartTime));
        }

        if (shouldCollect(InfoType.TYPE_HAZARD)) {
            long hazardStartTime = System.currentTimeMillis();
            infoMap.put(InfoKey.IS_QEMU, String.valueOf(PhoneInfoUtil.isQemu()));
            infoMap.put(InfoKey.JUDGE_XPOSED_INSTALL, String.valueOf(PhoneInfoUtil.judgeXposedInstall()));
            infoMap.put(InfoKey.IS_ACCESSIBILITY_SETTING_ENABLE, String.valueOf(PhoneInfoUtil.isAccessibilitySettingEnable(mContext)));
            Logger.log("CostTime->start#update#TYPE_HAZARD:%s", (System.currentTimeMillis() - hazardStartTime));
        }

        Logger.log("CostTime->start#update:%s", (System.currentTimeMillis() - methodStartTime));
        Logger.log("infoMap:%s", infoMap.toString());
    }

    /**
     * True when no exclusion set exists or when the type is not in it.
     */
    private boolean shouldCollect(String infoType) {
        return mExcludeTypes == null || !mExcludeTypes.contains(infoType);
    }

    /**
     * Looks up the gyroscope and gravity sensors and registers one shared listener with both. A
     * null SensorManager ends the method without registering anything.
     */
    private void registerSensor(Context context) {
        long getSensorServiceStartTime = System.currentTimeMillis();
        SensorManager sensorManager = (SensorManager) context
                .getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager == null) {
            return;
        }
        Logger.log("CostTime->start#registerSensor#getSensorService:%s", (System.currentTimeMillis() - getSensorServiceStartTime));

        // 获取陀螺仪传感器
        final long getGyroscopeSensorStartTime = System.currentTimeMillis();
        final Sensor gyroscopeSensor = sensorManager
                .getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        Logger.log("CostTime->start#registerSensor#getGyroscopeSensor:%s", (System.currentTimeMillis() - getGyroscopeSensorStartTime));

        // 获取重力传感器
        final long getGravitySensorStartTime = System.currentTimeMillis();
        final Sensor gravitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
        Logger.log("CostTime->start#registerSensor#getGravitySensor:%s", (System.currentTimeMillis() - getGravitySensorStartTime));

        // The listener, and the sample sets inside it, are created when absent. stop() clears the
        // field, so a start() after stop() collects into fresh sets.
        if (mSensorObserver == null) {
            mSensorObserver = new SensorEventListener() {
                @Override
                public void onAccuracyChanged(Sensor changedSensor, int accuracy) {
                }

                // Sets drop duplicate readings, so identical events do not count toward
                // MAX_SET_SIZE. The skip list keeps entries in string order, not arrival order.
                private ConcurrentSkipListSet<String> gyroscopeSet = new ConcurrentSkipListSet<>();
                private ConcurrentSkipListSet<String> gravitySet = new ConcurrentSkipListSet<>();

                @Override
                public void onSensorChanged(SensorEvent event) {
                    // A single listener serves both sensors, so each event is routed by its sensor
                    // type.
                    if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
                        Logger.log("陀螺仪 --> " + "事件： x:"
                                + event.values[0] + " y:" + event.values[1]
                                + " z:" + event.values[2]);
                        // Readings are added only while the set is below the cap. Each one is
                        // formatted as x'y'z, for example 0.5'-0.25'9.75. After each add, the map
                        // gets the whole set's toString, such as "[0.5'-0.25'9.75]".
                        if (gyroscopeSet.size() < MAX_SET_SIZE) {
                            String value = String.format("%s'%s'%s",
                                    Float.toString(event.values[0]),
                                    Float.toString(event.values[1]),
                                    Float.toString(event.values[2]));
                            gyroscopeSet.add(value);
                            // The gyroscope readings are stored under the SENSOR key, while
                            // gravity readings use GRAVITY.
                            infoMap.put(InfoKey.SENSOR, gyroscopeSet.toString());
                        }

                        // Checked after the add, so the tenth distinct reading unregisters the
                        // gyroscope at once instead of waiting for another event. The gravity
                        // registration keeps running.
                        if (gyroscopeSet.size() >= MAX_SET_SIZE) {
                            sensorManager.unregisterListener(this,
                                    gyroscopeSensor);
                        }
                    } else if (event.sensor.getType()==Sensor.TYPE_GRAVITY){
                        Logger.log("重力感应 --> " + "事件： x:"
                                + event.values[0] + " y:" + event.values[1]
                                + " z:" + event.values[2]);
                        // Same capping and formatting as the gyroscope branch, applied to the
                        // gravity set.
                        if (gravitySet.size() < MAX_SET_SIZE) {
                            String value = String.format("%s'%s'%s",
                                    Float.toString(event.values[0]),
                                    Float.toString(event.values[1]),
                                    Float.toString(event.values[2]));
                            gravitySet.add(value);
                            infoMap.put(InfoKey.GRAVITY, gravitySet.toString());
                        }

                        // Unregisters only the gravity sensor. A duplicate reading leaves the size
                        // unchanged, so it never triggers this.
                        if (gravitySet.size() >= MAX_SET_SIZE) {
                            sensorManager.unregisterListener(this,
                                    gravitySensor);
                        }
                    }

                }
            };
        }

        // Registration happens on every start(). Without a stop() in between, the sets keep their
        // old contents, so a full set unregisters its sensor again on the first new event.
        final long registerGyroscopeSensorStartTime = System.currentTimeMillis();
        sensorManager.registerListener(
                mSensorObserver,
                gyroscopeSensor,
                SensorManager.SENSOR_DELAY_NORMAL);
        Logger.log("CostTime->start#registerSensor#registerGyroscopeSensor:%s", (System.currentTimeMillis() - registerGyroscopeSensorStartTime));

        final long registerGravitySensorStartTime = System.currentTimeMillis();
        sensorManager.registerListener(
                mSensorObserver,
                gravitySensor,
                SensorManager.SENSOR_DELAY_NORMAL);
        Logger.log("CostTime->start#registerSensor#registerGravitySensor:%s", (System.currentTimeMillis() - registerGravitySensorStartTime));
    }

    /**
     * Builds a filter for battery-change broadcasts and registers the receiver with the given
     * Context on every call.
     */
    private void registerBatteryReceiver(Context context) {
        IntentFilter filter = new IntentFilter();// 创建IntentFilter对象
        filter
                .addAction(Intent.ACTION_BATTERY_CHANGED);
        if (mBatteryReceiver == null) {
            // Created when absent. stop() clears the field, so registering again after stop() uses
            // a new receiver object.
            mBatteryReceiver = new BroadcastReceiver() {
                // 接收广播事件, 并存入数据
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The action is checked again before reading extras, so any other intent
                    // delivered to this receiver leaves the map unchanged.
                    if (Intent.ACTION_BATTERY_CHANGED
                            .equalsIgnoreCase(intent.getAction())) {
                        // Any missing integer extra defaults to -1 and is stored as the string
                        // "-1".
                        int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);
                        int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, -1);
                        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                        int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
                        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                        // A missing technology extra gives null, which String.valueOf below stores
                        // as the string "null".
                        String technology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
                        int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);

                        infoMap.put(InfoKey.BATTERY_VOLTAGE, String.valueOf(voltage));
                        infoMap.put(InfoKey.BATTERY_HEALTH, String.valueOf(health));
                        // Level and scale are stored raw and no percentage is computed here; for
                        // example, level 45 with scale 100 means 45 percent.
                        infoMap.put(InfoKey.BATTERY_LEVEL, String.valueOf(level));
                        infoMap.put(InfoKey.BATTERY_SCALE, String.valueOf(scale));
                        infoMap.put(InfoKey.BATTERY_PLUGGED, String.valueOf(plugged));
                        infoMap.put(InfoKey.BATTERY_STATUS, String.valueOf(status));
                        infoMap.put(InfoKey.BATTERY_TECHNOLOGY, String.valueOf(technology));
                        infoMap.put(InfoKey.BATTERY_TEMPERATURE, String.valueOf(temperature));
                    }
                }
            };
        }

        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver also gets the latest
        // battery intent soon after registering, without waiting for a change.
        context.registerReceiver(mBatteryReceiver, filter);
    }

    /**
     * The key strings under which values appear in the map returned by getInfoMap. The comment
     * headings group keys by the InfoType that controls them.
     */
    private static class InfoKey {
        //DEVICE
        private static final String IMEI = "imei";
        private static final String IMSI = "imsi";
        private static final String MAC = "mac";
        private static final String SIM_STATE = "sim_state";
        private static final String OPERATOR = "operator";
        private static final String WIFI_SSID = "wifi_ssid";

        //NETWORK
        private static final String IP = "ip";

        //BATTERY
        private static final String BATTERY_LEVEL = "battery_level";
        private static final String BATTERY_VOLTAGE = "battery_voltage";
        private static final String BATTERY_TEMPERATURE = "battery_temperature";
        private static final String BATTERY_HEALTH = "battery_health";
        private static final String BATTERY_PLUGGED = "battery_plugged";
        private static final String BATTERY_STATUS = "battery_status";
        private static final String BATTERY_SCALE = "battery_scale";
        private static final String BATTERY_TECHNOLOGY = "battery_technology";

        //SENSOR
        private static final String SENSOR = "sensor";
        //GRAVITY
        private static final String GRAVITY = "gravity";

        //SDCARD
        private static final String SDCARD_AVAILABLE = "sd_available";
        private static final String SDCARD_FREE = "sdcard_free";
        private static final String SDCARD_TOTAL = "sdcard_total";

        //ROOT
        private static final String IS_DEVICE_ROOTED = "is_device_rooted";

        //START_UP
        private static final String SYS_INSTALL_TIME = "sys_install_time";
        private static final String APP_INSTALL_TIME = "app_install_time";
        private static final String BOOT_TIME = "boot_time";

        //CPU
        private static final String CPU_ID = "cpu_id";
        private static final String FULL_CPU_INFO = "full_cpu_info";

        //DEBUG
        private static final String ADB_STATUS = "adb_status";

        //HAZARD
        private static final String IS_QEMU = "is_qemu";
        private static final String JUDGE_XPOSED_INSTALL = "judge_xposed_install";
        private static final String IS_ACCESSIBILITY_SETTING_ENABLE = "is_accessibility_setting_enable";

        //LOCATION
        private static final String LOCATION_LATITUDE = "latitude";
        private static final String LOCATION_LONGITUDE = "longitude";
        private static final String LOCATION_TIME = "location_time";
        private static final String LOCATION_PROVIDER = "location_provider";
    }

    /**
     * Public names to pass to addExcludeType(s). TYPE_SENSOR, TYPE_BATTERY and TYPE_LOCATION gate
     * listener registration in start(); the rest gate blocks in update().
     */
    public static class InfoType {
        public static final String TYPE_DEVICE = "type_device";
        public static final String TYPE_BATTERY = "type_battery";
        public static final String TYPE_START_UP = "type_start_up";
        public static final String TYPE_SENSOR = "type_sensor";
        public static final String TYPE_NETWORK = "type_network";
        public static final String TYPE_LOCATION = "type_location";
        public static final String TYPE_SDCARD = "type_sdcard";
        public static final String TYPE_ROOT = "type_root";
        public static final String TYPE_CPU = "type_cpu";
        public static final String TYPE_DEBUG = "type_debug";
        public static final String TYPE_HAZARD = "type_hazard";
    }
}
