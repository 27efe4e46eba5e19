/*
 * Pairs ClientSettings with a QuestionHolder as networkClient, with no behaviour of its own.
 */
package spay.payment

class NetworkConfig(
    val settings: ClientSettings,
    val networkClient: QuestionHolder
)
