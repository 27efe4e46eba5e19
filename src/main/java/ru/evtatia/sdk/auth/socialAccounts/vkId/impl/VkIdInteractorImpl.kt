/*
 * Builds the settings the VK ID SDK needs from the repository's client secret and the host app's
 * label, launcher icon, version and VK app id. It returns them as an Init action, or Cancel when
 * the secret or the icon is missing.
 */
package ru.evtatia.sdk.auth.socialAccounts.vkId.impl

import android.content.Context
import androidx.core.content.ContextCompat
import com.vk.api.sdk.VK
import com.vk.auth.main.VkClientAuthLibConfig
import com.vk.auth.main.VkClientLibverifyInfo
import com.vk.auth.main.VkClientUiInfo
import com.vk.superapp.core.SuperappConfig
import ru.evtatia.sdk.auth.R
import ru.evtatia.sdk.auth.socialAccounts.vkId.VkId
import ru.evtatia.sdk.auth.socialAccounts.vkId.domain.VkIdSdkParameters
import ru.evtatia.sdk.auth.socialAccounts.vkId.repository.VkIdRepository

internal class VkIdInteractorImpl(
    private val vkIdRepository: VkIdRepository
) : VkIdInteractor {

    /**
     * The checks run in order: a null secret returns Cancel before any Context lookup, and a null
     * launcher drawable returns Cancel only after the secret has been fetched.
     */
    override suspend fun initVkSdk(context: Context): VkId.Action {
        val vkSecretKey = vkIdRepository.getClientSecretKey()
            ?: return VkId.Action.Cancel

        val authConfig = VkClientAuthLibConfig.AuthModelData(
            vkSecretKey,
            VkClientLibverifyInfo.disabled(),
            true
        )

        // The app name comes from the app's label resource and is used both in the UI info and in
        // the app info.
        val appName = context.getString(context.applicationInfo.labelRes)

        val uiInfo = VkClientUiInfo(
            ContextCompat.getDrawable(
                context,
                R.mipmap.ic_launcher
            ) ?: return VkId.Action.Cancel,
            appName
        )

        // A null PackageInfo or versionName becomes an empty string, so a missing version never
        // stops Init.
        val versionName = context.packageManager.getPackageInfo(context.packageName, 0)?.versionName
            .orEmpty()

        val appInfo = SuperappConfig.AppInfo(
            appName,
            VK.getAppId(context).toString(),
            versionName
        )

        return VkId.Action.Init(
            VkIdSdkParameters(
                authConfig,
                uiInfo,
                appInfo
            )
        )
    }
}
