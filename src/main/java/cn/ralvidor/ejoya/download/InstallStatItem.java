/*
 * Holds the statistics of one APK install attempt and carries them across a Parcel. These cover
 * the game identifiers, the outcome and install way, the error code and message, device storage
 * sizes and the user's tap in a dialog. The Parcel constructor reads the fields in exactly the
 * order writeToParcel writes them, so the two have to change together.
 */
package cn.ralvidor.ejoya.download;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 功能: 安装 统计对象
 *
 */

public class InstallStatItem implements Parcelable {

    /**
     * Install ways used by InstallManager's callbacks: installPkg sends BACK_SILENT at start,
     * FORE_SYSTEM comes when the package broadcast reports success, FORE_SYSTEM_RESULT comes for
     * results through handleInstallResult, and UNKNOWN matches the 0 installPkg passes on its
     * early errors.
     */
    public static final int BACK_SILENT = 1;
    public static final int FORE_SYSTEM = 2;
    public static final int FORE_SYSTEM_RESULT = 3;
    public static final int UNKNOWN = 0;

    /**
     * 安装成功
     */
    public static final int INSTALL_RESULT_SUCCESS = 0;
    /**
     * 安装：用户取消安装
     */
    public static final int INSTALL_RESULT_CANCEL = 1;
    /**
     * 安装失败
     */
    public static final int INSTALL_RESULT_FAIL = 2;
    /**
     * 安装错误码
     */
    public static final int INSTALL_ERROR_CODE_SYSTEM_INSTALL_SUCCESS = 1000;
    public static final int INSTALL_ERROR_CODE_SYSTEM_INSTALL_CANCEL = 1001;
    public static final int INSTALL_ERROR_CODE_SILENT_INSTALL = 1003;
    /**
     * handleInstallResult reports this code when the installer's result has no
     * EXTRA_INSTALL_RESULT or no data at all.
     */
    public static final int INSTALL_ERROR_CODE_UNKNOWN = 1004;
    public static final int INSTALL_ERROR_CODE_ALREADY_EXISTS = -1;
    public static final int INSTALL_ERROR_CODE_INVALID_APK = -2;
    public static final int INSTALL_ERROR_CODE_INVALID_URI = -3;
    public static final int INSTALL_ERROR_CODE_INSUFFICIENT_STORAGE = -4;
    public static final int INSTALL_ERROR_CODE_UPDATE_INCOMPATIBLE = -7;
    public static final int INSTALL_ERROR_CODE_SHARED_USER_INCOMPATIBLE = -8;
    public static final int INSTALL_ERROR_CODE_MISSING_SHARED_LIBRARY = -9;
    public static final int INSTALL_ERROR_CODE_DEXOPT = -11;
    public static final int INSTALL_ERROR_CODE_OLDER_SDK = -12;
    public static final int INSTALL_ERROR_CODE_CONFLICTING_PROVIDER = -13;
    public static final int INSTALL_ERROR_CODE_CPU_ABI_INCOMPATIBLE = -16;
    public static final int INSTALL_ERROR_CODE_NO_SECURE_CONTAINER = -18;
    public static final int INSTALL_ERROR_CODE_MEDIA_UNAVAILABLE = -20;
    public static final int INSTALL_ERROR_CODE_VERIFICATION_FAILURE = -22;
    public static final int INSTALL_ERROR_CODE_PACKAGE_CHANGED = -23;
    public static final int INSTALL_ERROR_CODE_UID_CHANGED = -24;
    public static final int INSTALL_ERROR_CODE_VERSION_DOWNGRADE = -25;
    public static final int INSTALL_ERROR_CODE_NOT_APK = -100;
    public static final int INSTALL_ERROR_CODE_BAD_MANIFEST = -101;
    public static final int INSTALL_ERROR_CODE_UNEXPECTED_EXCEPTION = -102;
    public static final int INSTALL_ERROR_CODE_NO_CERTIFICATES = -103;
    public static final int INSTALL_ERROR_CODE_INCONSISTENT_CERTIFICATES = -104;
    public static final int INSTALL_ERROR_CODE_CERTIFICATE_ENCODING = -105;
    public static final int INSTALL_ERROR_CODE_INTERNAL_ERROR = -110;
    public static final int INSTALL_ERROR_CODE_DUPLICATE_PERMISSION = -112;
    public static final int INSTALL_ERROR_CODE_NO_MATCHING_ABIS = -113;
    /**
     * Values for userAction; ACTION_NONE is the default when no tap was recorded.
     */
    public static final int ACTION_NONE = 0;
    public static final int ACTION_OPEN = 1;
    public static final int ACTION_CLOSE = 2;
    public static final int ACTION_CLEAN = 3;
    public static final int ACTION_MORE = 4;

    /**
     * 游戏id
     */
    public int gameId = -1;
    /**
     * 游戏下载url
     */
    public String gameUrl = "";
    /**
     * apk大小
     */
    public long apkSize = -1L;
    /**
     * 游戏渠道id
     */
    public String chId = "-1";
    /**
     * 游戏安装结果
     * 0表示成功
     * 1表示取消
     * 2表示失败
     */
    public int result = -1;

    /**
     * 游戏安装类型
     * 0表示未知状态
     * 1表示后台静默安装
     * 2表示前台系统安装（无返回值）
     * 3表示前台系统安装（有返回值）
     */
    @InstallType
    public int installType = FORE_SYSTEM;
    /**
     * 游戏安装过程中的错误码
     */
    public int errorCode = INSTALL_ERROR_CODE_SYSTEM_INSTALL_SUCCESS;
    /**
     * 游戏安装过程中的错误描述
     */
    public String errorMsg = "";

    /**
     * 存储卡数量
     */
    public int cardCount = -1;
    /**
     * 内部（机身内存）可用空间
     */
    public long innerAvailSize = -1L;
    /**
     * 内部（机身内存）总容量
     */
    public long innerTotalSize = -1L;
    /**
     * 外部可用空间(SD卡)
     */
    public long extAvailSize = -1L;
    /**
     * 外部总容量(SD卡)
     */
    public long extTotalSize = -1L;
    /**
     * 系统可用空间
     */
    public long sysAvailSize = -1L;
    /**
     * 系统总容量
     */
    public long sysTotalSize = -1L;

    /**
     * 存储卡测速等级
     */
    public int speedClass = -1;

    /**
     * 0 为无临时文件，1为有临时文件
     */
    public int hasTempFile = -1;
    /**
     * 是否覆盖安装
     */
    public boolean isOverWrite;
    /**
     * 弹窗点击行为，取值见ACTION_*常量
     */
    @ActionType
    public int userAction = ACTION_NONE;

    /**
     * Fields keep their declared defaults: -1 for the numeric ids, sizes, counts and result,
     * FORE_SYSTEM as install type and INSTALL_ERROR_CODE_SYSTEM_INSTALL_SUCCESS as error code.
     */
    public InstallStatItem() {
    }

    /**
     * Each read must match writeToParcel field by field; one slot out of place shifts every later
     * value, for example reading installType where userAction was written.
     */
    protected InstallStatItem(Parcel in) {
        gameId = in.readInt();
        gameUrl = in.readString();
        apkSize = in.readLong();
        chId = in.readString();
        result = in.readInt();
        errorCode = in.readInt();
        errorMsg = in.readString();
        cardCount = in.readInt();
        innerAvailSize = in.readLong();
        innerTotalSize = in.readLong();
        extAvailSize = in.readLong();
        extTotalSize = in.readLong();
        speedClass = in.readInt();
        // The boolean travels as one byte; any non-zero byte reads back as true.
        isOverWrite = in.readByte() != 0;
        sysAvailSize = in.readLong();
        sysTotalSize = in.readLong();
        // installType is written near the end, after the system sizes and not beside result, so
        // its read has to stay in this position.
        installType = in.readInt();
        userAction = in.readInt();
        hasTempFile = in.readInt();
    }

    /**
     * Android finds this factory through the static field named CREATOR when rebuilding an item
     * from a Parcel, so the name has to stay.
     */
    public static final Creator<InstallStatItem> CREATOR = new Creator<InstallStatItem>() {
        @Override
        public InstallStatItem createFromParcel(Parcel in) {
            return new InstallStatItem(in);
        }

        @Override
        public InstallStatItem[] newArray(int size) {
            return new InstallStatItem[size];
        }
    };

    /**
     * Builds one name:value pair per line; the order differs from the parcel order and only
     * affects how logs read.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("GameId:").append(gameId);
        builder.append("\nGameUrl:").append(gameUrl);
        builder.append("\nApkSize:").append(apkSize);
        builder.append("\nchId:").append(chId);
        builder.append("\nresult:").append(result);
        builder.append("\nerrorCode:").append(errorCode);
        builder.append("\nerrorMsg:").append(errorMsg);
        builder.append("\ncardCount:").append(cardCount);
        builder.append("\ninnerAvailSize:").append(innerAvailSize);
        builder.append("\ninnerTotalSize:").append(innerTotalSize);
        builder.append("\nsysAvailSize:").append(sysAvailSize);
        builder.append("\nsysTotalSize:").append(sysTotalSize);
        builder.append("\nextAvailSize:").append(extAvailSize);
        builder.append("\nextTotalSize:").append(extTotalSize);
        builder.append("\nspeedClass:").append(speedClass);
        builder.append("\nhasTempFile:").append(hasTempFile);
        builder.append("\nisOverWrite:").append(isOverWrite);
        builder.append("\ninstallType:").append(installType);
        builder.append("\nuserAction:").append(userAction);
        builder.append("\n");
        return builder.toString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(gameId);
        dest.writeString(gameUrl);
        dest.writeLong(apkSize);
        dest.writeString(chId);
        dest.writeInt(result);
        dest.writeInt(errorCode);
        dest.writeString(errorMsg);
        dest.writeInt(cardCount);
        dest.writeLong(innerAvailSize);
        dest.writeLong(innerTotalSize);
        dest.writeLong(extAvailSize);
        dest.writeLong(extTotalSize);
        dest.writeInt(speedClass);
        // Written as 1 or 0 because the constructor reads this slot back with readByte.
        dest.writeByte((byte) (isOverWrite ? 1 : 0));
        dest.writeLong(sysAvailSize);
        dest.writeLong(sysTotalSize);
        dest.writeInt(installType);
        dest.writeInt(userAction);
        dest.writeInt(hasTempFile);
    }

    /**
     * Declares no allowed values and no retention, so it only marks installType as meant to hold
     * one of the install way constants; nothing checks the value.
     */
    @interface InstallType {

    }


    /**
     * Marks userAction as meant to hold an ACTION_* value; like InstallType it enforces nothing.
     */
    @interface ActionType {

    }
}
