package spay.payment

/* The SDK's provider modules and the small services they hand out (PayOnlineProvider,
   CardListProvider, BonusesProvider, DefaultServiceFactory). A module holds no state; the
   providers only check it is there. */

class PayOnlineModule
class CardListModule
class BonusesModule
class ServiceModule

/** Takes the answers of a pay-online call. */
interface PayOnlineHandler

/** The pay-online handler the SDK's graph gets: nothing beyond the type. */
class PayOnlineHandlerImpl : PayOnlineHandler

/** The SDK's default service, provided as is. */
class DefaultService

/** The server API that hands out app tokens. */
interface AppTokenApi

/** Gets app tokens through the AppTokenApi. */
class AppTokenRepository(val api: AppTokenApi)
