package cn.ralvidor.ejoya.stat;

import static org.junit.Assert.assertTrue;

import cn.ralvidor.ejoya.net.dto.secure.SecureEncoder;
import cn.ralvidor.ejoya.router.SdkManager;

import com.ralvidor.aclog.IAcLogReportListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BizLogReportTest {

    /**
     * The secure channel's key is set only by an init step that this version doesn't run, so the
     * request body can't be encoded: the report answers failure, on which AcLog keeps the logs.
     */
    @Test
    public void uploadWithoutTheSecureChannelKeyFails() throws Exception {
        SdkManager.getInstance().init(RuntimeEnvironment.getApplication(), "app1");
        final BlockingQueue<Object> answers = new LinkedBlockingQueue<>();
        new BizLogReport().upload("action=imp`pv=1`", new IAcLogReportListener() {
            @Override
            public void onUploadSuccess() {
                answers.add("success");
            }

            @Override
            public void onUploadFailed(Exception e) {
                answers.add(e);
            }
        });
        Object answer = answers.poll(10, TimeUnit.SECONDS);
        assertTrue(String.valueOf(answer), answer instanceof SecureEncoder.EncodeException);
    }
}
