/*
 * Checks separate SDK pieces one at a time under Robolectric: a notice shown through its service,
 * an SMS session's parcel round trip, a composed list icon's size, VK ID start-up, the location
 * header from the Huawei location service, and an auth list icon's tint. The tests share no state.
 * The ones that post work to views or services get those from Robolectric and drain the main
 * looper before reading results.
 */
package ru.evtatia

import android.Manifest
import android.graphics.drawable.GradientDrawable
import android.location.Location
import android.location.LocationManager
import android.os.Parcel
import android.widget.ImageView
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import androidx.activity.ComponentActivity
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.ComposeView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.threeten.bp.LocalDateTime
import ru.evtatia.sdk.auth.R
import ru.evtatia.sdk.auth.location.HuaweiLocationService
import ru.evtatia.sdk.auth.socialAccounts.vkId.VkId
import ru.evtatia.sdk.auth.ui.ItemVectorFadeDetailView
import ru.evtatia.sdk.auth.socialAccounts.vkId.impl.VkIdInteractorImpl
import ru.evtatia.sdk.auth.socialAccounts.vkId.repository.VkIdRepository
import ru.evtatia.sdk.guiCompose.views.listItems.constructor.LeftElement
import ru.evtatia.sdk.guiCompose.views.listItems.constructor.View
import ru.evtatia.sdk.guiCompose.views.notice.Notice
import ru.evtatia.sdk.guiCompose.views.notice.NoticeService
import ru.evtatia.sdk.two_fa.domain.SessionSms
import ru.evtatia.sdk.two_fa.domain.SessionType

@RunWith(RobolectricTestRunner::class)
class SdkPartsTest {

    @Test
    fun noticeIsShownByTheService() {
        // The service only records what it is asked to show, which proves show passes along the
        // same notice.
        val shown = mutableListOf<Notice>()
        val notice = Notice.create("Saved", subtitle = "to the cloud")
        notice.show(object : NoticeService {
            override fun show(notice: Notice) {
                shown += notice
            }
        })
        assertSame(notice, shown.single())
        // A notice created without a type is an alert.
        assertEquals(Notice.NoticeType.ALERT, notice.type)
        assertEquals(Notice.NoticeType.SUCCESS, Notice.create("Paid", type = Notice.NoticeType.SUCCESS).type)
    }

    @Test
    fun smsSessionSurvivesAParcel() {
        // Distinct values in every field, so the equality check would catch a field lost or
        // swapped by the parcel.
        val session = SessionSms(
            SessionType.SMS, LocalDateTime.of(2030, 5, 6, 7, 8), LocalDateTime.of(2030, 5, 6, 7, 9), "+79001234567", 6, 3
        )
        val parcel = Parcel.obtain()
        parcel.writeParcelable(session, 0)
        // The parcel must be rewound to its start before reading back what was written.
        parcel.setDataPosition(0)
        // The session rebuilt with SessionSms's class loader must equal the original.
        assertEquals(session, parcel.readParcelable<SessionSms>(SessionSms::class.java.classLoader))
    }

    @Test
    fun leftIconIsComposedAtItsSize() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // A painter with a fixed intrinsic size that draws nothing, so only the element's sizing
        // decides the view's size.
        val icon = object : Painter() {
            override val intrinsicSize = Size(24f, 30f)
            override fun DrawScope.onDraw() = Unit
        }
        val view = ComposeView(activity).apply { setContent { LeftElement.IconElement(icon).View(enabled = false) } }
        // WRAP_CONTENT lets the ComposeView take exactly the size of its content.
        activity.setContentView(view, FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT))
        idle()
        // The view measures 24 by 30, the painter's intrinsic size, even when the element is
        // disabled.
        assertEquals(24 to 30, view.width to view.height)
    }

    @Test
    fun vkIdStartsWithTheSecretOrCancels() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        // A var so the same repository can answer first with a secret and then with none.
        var secret: String? = "s3cret"
        val interactor = VkIdInteractorImpl(object : VkIdRepository {
            override fun getClientSecretKey() = secret
        })
        val init = interactor.initVkSdk(context) as VkId.Action.Init
        // The app label from the manifest is expected as the app name in both places.
        val label = context.getString(context.applicationInfo.labelRes)
        assertEquals("s3cret", init.parameters.authConfig.clientSecret)
        assertEquals(label to label, init.parameters.uiInfo.appName to init.parameters.appInfo.appName)
        // Without a secret, initialization gives Cancel instead of Init.
        secret = null
        assertSame(VkId.Action.Cancel, interactor.initVkSdk(context))
    }

    @Test
    fun huaweiLocationServiceHandsOnTheLocationItIsGiven() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        // Permissions and an enabled GPS provider are in place before the service is created.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val manager = app.getSystemService(LocationManager::class.java)
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val service = Robolectric.setupService(HuaweiLocationService::class.java)
        // A simulated GPS fix; idle() delivers it on the main looper before the header is read.
        shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 55.75; longitude = 37.62 })
        idle()
        // The header is latitude and longitude as given, joined by a comma.
        assertEquals("55.75,37.62", service.locationHeaderManager.getLocationHeader())
    }

    @Test
    fun authListIconTakesTheSchemeColours() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        // The view's first child is expected to be the icon image.
        val icon = ItemVectorFadeDetailView(context).getChildAt(0) as ImageView
        assertEquals(context.getColor(R.color.evtatia_third_accent), icon.imageTintList!!.defaultColor)
        // The background is a GradientDrawable whose fill takes the scheme's ghost colour.
        assertEquals(context.getColor(R.color.evtatia_secondary_ghost), (icon.background as GradientDrawable).color!!.defaultColor)
    }
}
