/*
 * Converts MetaData, a record of thirteen string fields, to and from any kotlinx.serialization
 * format. One shared descriptor lists the elements in a fixed order. Every method addresses fields
 * by their index in that list, so the decode branches, the encode lines and childSerializers must
 * all keep the same 0-12 order. Decoding collects values into locals plus a bit mask of which ones
 * were read, then passes both to the MetaData constructor. Encoding leaves out fields equal to
 * their default unless the format asks for defaults.
 */
package spay.payment

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/**
 * Opts in because the descriptor class and serializer interface used here are marked internal and
 * experimental in kotlinx.serialization.
 */
@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
internal object MetaDataSerializer : GeneratedSerializer<MetaData> {
    /**
     * A getter with no backing field, so it reads descriptorDef on each call rather than during
     * object initialization, where descriptorDef is declared later.
     */
    override val descriptor: SerialDescriptor
        get() = descriptorDef
    /**
     * Thirteen elements, each marked optional so input may leave any key out; their add order
     * fixes the indices 0-12 that every method below relies on.
     */
    private val descriptorDef: PluginGeneratedSerialDescriptor = PluginGeneratedSerialDescriptor("ru.sber.platform.clickstream.clickstreamlite.internal.models.MetaData",this,13).apply {
        addElement("apiKey",true)
        addElement("platform",true)
        addElement("browser",true)
        addElement("operationSystem",true)
        addElement("operationSystemVersion",true)
        addElement("systemLanguage",true)
        addElement("deviceVendor",true)
        addElement("deviceModel",true)
        addElement("screenSize",true)
        addElement("deviceMemorySize",true)
        addElement("deviceAbi",true)
        addElement("applicationName",true)
        addElement("timeStamp",true)
    }

    /**
     * Reads either in one sequential pass or by asking the decoder for each element index in turn,
     * and throws UnknownFieldException on any index outside 0-12.
     */
    override fun deserialize(decoder: Decoder): MetaData {
        val descriptorDef = descriptorDef
        val input = decoder.beginStructure(descriptorDef)
        // bit mask of the elements that were present in the input
        var index = 0
        // Every field starts null and stays null if its element never appears in the input.
        var apiKey: String? = null
        var platform: String? = null
        var browser: String? = null
        var operationSystem: String? = null
        var operationSystemVersion: String? = null
        var systemLanguage: String? = null
        var deviceVendor: String? = null
        var deviceModel: String? = null
        var screenSize: String? = null
        var deviceMemorySize: String? = null
        var deviceAbi: String? = null
        var applicationName: String? = null
        var timeStamp: String? = null

        // Formats that guarantee all elements arrive in descriptor order allow reading each one by
        // index without looking up which comes next.
        if (input.decodeSequentially()) {
            apiKey = input.decodeStringElement(descriptorDef, 0)
            platform = input.decodeStringElement(descriptorDef, 1)
            browser = input.decodeStringElement(descriptorDef, 2)
            operationSystem = input.decodeStringElement(descriptorDef, 3)
            operationSystemVersion = input.decodeStringElement(descriptorDef, 4)
            systemLanguage = input.decodeStringElement(descriptorDef, 5)
            deviceVendor = input.decodeStringElement(descriptorDef, 6)
            deviceModel = input.decodeStringElement(descriptorDef, 7)
            screenSize = input.decodeStringElement(descriptorDef, 8)
            deviceMemorySize = input.decodeStringElement(descriptorDef, 9)
            deviceAbi = input.decodeStringElement(descriptorDef, 10)
            applicationName = input.decodeStringElement(descriptorDef, 11)
            timeStamp = input.decodeStringElement(descriptorDef, 12)
            // 8191 is 2^13 - 1, marking all thirteen elements as read.
            index = 8191

        } else {
            var decoding = true
            while (decoding) {
                // Returns the next element's index in whatever order the input holds them; -1
                // means the structure is finished.
                val f = input.decodeElementIndex(descriptorDef)
                when (f) {
                    -1 -> decoding = false
                    // Each branch stores the string and sets that element's bit, so a repeated key
                    // overwrites the earlier value and leaves the bit as it was.
                    0 -> {
                        apiKey = input.decodeStringElement(descriptorDef, 0)
                        index = index or 1
                    }
                    1 -> {
                        platform = input.decodeStringElement(descriptorDef, 1)
                        index = index or 2
                    }
                    2 -> {
                        browser = input.decodeStringElement(descriptorDef, 2)
                        index = index or 4
                    }
                    3 -> {
                        operationSystem = input.decodeStringElement(descriptorDef, 3)
                        index = index or 8
                    }
                    4 -> {
                        operationSystemVersion = input.decodeStringElement(descriptorDef, 4)
                        // From element 4 on, the bits are written in hex: 0x10 is 16, which is bit
                        // 4.
                        index = index or 0x10
                    }
                    5 -> {
                        systemLanguage = input.decodeStringElement(descriptorDef, 5)
                        index = index or 0x20
                    }
                    6 -> {
                        deviceVendor = input.decodeStringElement(descriptorDef, 6)
                        index = index or 0x40
                    }
                    7 -> {
                        deviceModel = input.decodeStringElement(descriptorDef, 7)
                        index = index or 0x80
                    }
                    8 -> {
                        screenSize = input.decodeStringElement(descriptorDef, 8)
                        index = index or 0x100
                    }
                    9 -> {
                        deviceMemorySize = input.decodeStringElement(descriptorDef, 9)
                        index = index or 0x200
                    }
                    10 -> {
                        deviceAbi = input.decodeStringElement(descriptorDef, 10)
                        index = index or 0x400
                    }
                    11 -> {
                        applicationName = input.decodeStringElement(descriptorDef, 11)
                        index = index or 0x800
                    }
                    12 -> {
                        timeStamp = input.decodeStringElement(descriptorDef, 12)
                        index = index or 0x1000
                    }
                    else -> throw UnknownFieldException(f)
                }
            }
        }

        // The structure must be closed before returning so the decoder can check and move past its
        // end.
        input.endStructure(descriptorDef)

        // The mask goes ahead of the thirteen values, which stay null wherever no element was
        // read.
        return MetaData(index, apiKey, platform, browser, operationSystem, operationSystemVersion, systemLanguage, deviceVendor, deviceModel, screenSize, deviceMemorySize, deviceAbi, applicationName, timeStamp)
    }

    /**
     * Writes an element only when the format wants defaults written or the value differs from its
     * default, so with defaults off an empty string is omitted entirely.
     */
    override fun serialize(encoder: Encoder, value: MetaData) {
        val descriptorDef = descriptorDef
        val output = encoder.beginStructure(descriptorDef)

        if (output.shouldEncodeElementDefault(descriptorDef,0) || value.apiKey != "") output.encodeStringElement(descriptorDef,0, value.apiKey)
        if (output.shouldEncodeElementDefault(descriptorDef,1) || value.platform != "") output.encodeStringElement(descriptorDef,1, value.platform)
        if (output.shouldEncodeElementDefault(descriptorDef,2) || value.browser != "") output.encodeStringElement(descriptorDef,2, value.browser)
        if (output.shouldEncodeElementDefault(descriptorDef,3) || value.operationSystem != "") output.encodeStringElement(descriptorDef,3, value.operationSystem)
        if (output.shouldEncodeElementDefault(descriptorDef,4) || value.operationSystemVersion != "") output.encodeStringElement(descriptorDef,4, value.operationSystemVersion)
        if (output.shouldEncodeElementDefault(descriptorDef,5) || value.systemLanguage != "") output.encodeStringElement(descriptorDef,5, value.systemLanguage)
        if (output.shouldEncodeElementDefault(descriptorDef,6) || value.deviceVendor != "") output.encodeStringElement(descriptorDef,6, value.deviceVendor)
        if (output.shouldEncodeElementDefault(descriptorDef,7) || value.deviceModel != "") output.encodeStringElement(descriptorDef,7, value.deviceModel)
        if (output.shouldEncodeElementDefault(descriptorDef,8) || value.screenSize != "") output.encodeStringElement(descriptorDef,8, value.screenSize)
        if (output.shouldEncodeElementDefault(descriptorDef,9) || value.deviceMemorySize != "") output.encodeStringElement(descriptorDef,9, value.deviceMemorySize)
        if (output.shouldEncodeElementDefault(descriptorDef,10) || value.deviceAbi != "") output.encodeStringElement(descriptorDef,10, value.deviceAbi)
        if (output.shouldEncodeElementDefault(descriptorDef,11) || value.applicationName != "") output.encodeStringElement(descriptorDef,11, value.applicationName)
        // Unlike the others, timeStamp's default is whatever TimeStamps.current() returns at this
        // moment, so the field is skipped only if it equals that value.
        if (output.shouldEncodeElementDefault(descriptorDef,12) || value.timeStamp != TimeStamps.current()) output.encodeStringElement(descriptorDef,12, value.timeStamp)

        output.endStructure(descriptorDef)
    }

    /**
     * One String serializer per element, in descriptor order; the same instance fills all thirteen
     * slots.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val serializers = arrayOfNulls<KSerializer<*>>(13)
        val stringSerializer = String.serializer()
        for (index in serializers.indices) {
            serializers[index] = stringSerializer
        }

        // The loop fills every slot, so requireNoNulls only narrows the array type here.
        return serializers.requireNoNulls()
    }

}
