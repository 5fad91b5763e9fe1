package app.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import app.offline.model.ClipEntry;
import app.offline.model.ClipListPage;
import app.offline.model.ClipQuota;
import app.offline.model.DeviceInfo;
import app.offline.model.ErrorInfo;
import app.offline.model.Folder;
import app.offline.model.FolderList;
import app.offline.model.JobSpec;
import app.offline.model.ScheduleRoot;
import app.offline.model.SortOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.CloudServer;

/**
 * The cloud API client against the cloud stand-in, in-process: each call's reply reaches the
 * listener under the call's fixed id, with the caller's code and the caller's reply type.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenApiHelperTest {
  static final String HOST = "api.auto.cloud.example";
  static final String USER = "demo@example.com";
  static final String DEVICE = "30001";

  CloudServer cloud;
  OpenApiHelper api;
  final List<Integer> ids = new ArrayList<>();
  final List<OpenApiUtils.ApiResult> replies = new ArrayList<>();

  @Before
  public void setUp() throws Exception {
    cloud = new CloudServer("stubs/cloud-seed.json", 0);
    System.setProperty(OpenApiHelper.CLOUD_URL_PROPERTY, cloud.url());
    api = new OpenApiHelper(RuntimeEnvironment.getApplication(), OpenApiHelper.ServerType.LITE_RETAIL);
    api.addListener(new EventListener2() {
      public void onEvent(int id, Object data) {
        ids.add(id);
        replies.add((OpenApiUtils.ApiResult) data);
      }
    });
  }

  @After
  public void tearDown() {
    System.clearProperty(OpenApiHelper.CLOUD_URL_PROPERTY);
    cloud.stop();
  }

  /** Runs the UI looper until the task's reply has reached the listener; returns it. */
  OpenApiUtils.ApiResult await(AsyncTask<?, ?, ?> task, int id) throws Exception {
    for (int i = 0; i < 1000; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      for (int r = 0; r < replies.size(); r++)
        if (replies.get(r).getTask() == task) {
          assertEquals(id, ids.get(r).intValue());
          return replies.get(r);
        }
      Thread.sleep(10);
    }
    throw new AssertionError("no reply for call " + id);
  }

  OpenApiUtils.ApiResult signIn(String password) throws Exception {
    return await(api.getUserTokenByUserPass(HOST, USER, password, 7), 1019);
  }

  @Test
  public void signInThenDeviceList() throws Exception {
    OpenApiUtils.ApiResult login = signIn("demo1234");
    assertEquals(200, login.getStatus().intValue());
    assertEquals(7, login.getErrorCode().intValue());
    ScheduleRecord account = (ScheduleRecord) login.getData();
    assertSame(account, api.getUserInfo());
    assertEquals(HOST, account.getApiSite());
    assertFalse(account.getAccessToken().isEmpty());

    OpenApiUtils.ApiResult list = await(api.fetchDeviceList(1007), 1007);
    assertEquals(200, list.getStatus().intValue());
    List<?> devices = (List<?>) list.getData();
    assertEquals(2, devices.size());
    assertEquals(DEVICE, ((ErrorInfo) devices.get(0)).getDeviceId());
    assertEquals("B0:C5:54:00:00:01", ((ErrorInfo) devices.get(0)).getMac());

    // A renamed, a removed and a newly bound device show so in the next list.
    assertEquals(200, await(api.removeCamera("30002", 1005), 1005).getStatus().intValue());
    assertEquals(200, await(api.bindDevice("1234", "B0:C5:54:00:00:09", USER, 1004), 1004).getStatus().intValue());
    devices = (List<?>) await(api.fetchDeviceList(1007), 1007).getData();
    assertEquals(2, devices.size());
    assertEquals("B0:C5:54:00:00:09", ((ErrorInfo) devices.get(1)).getMac());
  }

  @Test
  public void pushRegistrationShowsInUserService() throws Exception {
    signIn("demo1234");
    DeviceInfo push = new DeviceInfo();
    push.setDeviceName(DEVICE);
    push.setPushToken("token-1");
    push.setVersionCode(1);
    assertEquals(200, await(api.enablePushNotify(Arrays.asList(push), 3), 1015).getStatus().intValue());
    OpenApiUtils.ApiResult service = await(api.fetchUserService(1204), 1204);
    Folder mpn = ((FolderList) service.getData()).getFolders().get(0);
    assertEquals("mpn", mpn.getName());
    ScheduleRoot.ScheduleMeta entry = mpn.getEntries().get(0).courseSchedule;
    assertEquals(DEVICE, entry.getName());
    assertEquals("token-1", entry.getPushToken());
    assertEquals(1, entry.getCount());

    await(api.closePushNotify(Arrays.asList(push), 2), 1016);
    service = await(api.fetchUserService(1204), 1204);
    assertTrue(((FolderList) service.getData()).getFolders().get(0).getEntries().isEmpty());
  }

  @Test
  public void wrongPasswordIsRefused() throws Exception {
    OpenApiUtils.ApiResult login = signIn("wrong-pass");
    assertEquals(401, login.getStatus().intValue());
    assertEquals(null, login.getData());
    assertEquals("", api.getUserInfo().getAccessToken());
    // Without a token the account's calls are refused too.
    assertEquals(414, await(api.fetchDeviceList(1007), 1007).getStatus().intValue());
  }

  @Test
  public void maintenanceAnswers533() throws Exception {
    cloud.setMaintenance(true);
    assertEquals(533, signIn("demo1234").getStatus().intValue());
    assertEquals(533, await(api.getRedirectApiSite(1060), 1060).getStatus().intValue());
    cloud.setMaintenance(false);
    OpenApiUtils.ApiResult site = await(api.getRedirectApiSite(1060), 1060);
    assertEquals(200, site.getStatus().intValue());
    assertEquals("https://" + HOST, site.getData());
  }

  @Test
  public void savedClipCountsAgainstQuotaUntilFull() throws Exception {
    signIn("demo1234");
    ClipQuota quota = (ClipQuota) await(api.queryClipQuota(DEVICE, 1209), 1209).getData();
    assertEquals(600, quota.getTotal());
    assertEquals(60, quota.getUsed());

    OpenApiUtils.ApiResult saved = await(api.saveClip(DEVICE, "Door", "1000000", "1120000", OpenApiHelper.ClipType.normal, null, 0), 1300);
    assertEquals(200, saved.getStatus().intValue());
    assertEquals(180, ((ClipQuota) await(api.queryClipQuota(DEVICE, 1209), 1209).getData()).getUsed());

    assertEquals(464, await(api.saveClip(DEVICE, "Door", "2000000", "2060000", OpenApiHelper.ClipType.normal, null, 0), 1300).getStatus().intValue());
    assertEquals(465, await(api.saveClip(DEVICE, "Blink", "2000000", "2002000", OpenApiHelper.ClipType.normal, null, 0), 1300).getStatus().intValue());
    assertEquals(463, await(api.saveClip(DEVICE, "Long", "3000000", "3500000", OpenApiHelper.ClipType.normal, null, 0), 1300).getStatus().intValue());

    // A plan (set by the test itself) raises the quota and answers as a subscription.
    assertEquals(0, ((JobSpec) ((List<?>) await(api.querySubscription(Arrays.asList(DEVICE), "en", 1310), 1310).getData()).get(0)).getPriority());
    cloud.setPlan(USER, DEVICE, "cnvr_event_7_days_monthly");
    assertEquals(1, ((List<?>) await(api.querySubscription(Arrays.asList(DEVICE), "en", 1310), 1310).getData()).size());
    assertEquals(200, await(api.saveClip(DEVICE, "Long", "3000000", "3500000", OpenApiHelper.ClipType.normal, null, 0), 1300).getStatus().intValue());
  }

  @Test
  public void clipListPagesNewestFirst() throws Exception {
    signIn("demo1234");
    await(api.saveClip(DEVICE, "Second", "1000000", "1010000", OpenApiHelper.ClipType.normal, null, 0), 1300);
    Thread.sleep(5);
    await(api.saveClip(DEVICE, "Third", "2000000", "2010000", OpenApiHelper.ClipType.normal, null, 0), 1300);

    OpenApiUtils.ApiResult first = await(api.queryClipList(Arrays.asList(DEVICE), 100), 1302);
    assertEquals(100, first.getRequestCode());
    ClipListPage page = (ClipListPage) first.getData();
    assertTrue(page.hasMore());
    assertEquals(Arrays.asList("Third", "Second"), Arrays.asList(page.getClips().get(0).getName(), page.getClips().get(1).getName()));

    SortOptions next = new SortOptions();
    next.setColumns(Arrays.asList(DEVICE));
    next.setPage(2);
    next.setSortColumn("created_at");
    next.setSortOrder("DECS");
    page = (ClipListPage) await(api.queryClipListByFilter(next, 101), 1302).getData();
    assertFalse(page.hasMore());
    ClipEntry last = page.getClips().get(0);
    assertEquals("Parcel", last.getName());
    assertEquals(60, last.getDuration());
    assertNotNull(last.getId());
    assertEquals(Long.valueOf(1765700000000L), last.getTimeRange().get(0));
  }
}
