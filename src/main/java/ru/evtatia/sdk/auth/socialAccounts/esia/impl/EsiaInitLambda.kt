package ru.evtatia.sdk.auth.socialAccounts.esia.impl

import ru.evtatia.sdk.auth.socialAccounts.esia.Esia
import ru.evtatia.sdk.march.d
import ru.evtatia.sdk.march.i_2
import ru.evtatia.sdk.march.FeatureScope

internal class EsiaInitLambda(
   private val viewModel: FeatureScope<Esia.State, Esia.Action, Esia.Effect>
) : Function1<i_2.a_2<Esia.State, Esia.Action>, Unit> {

    /**
     * Each call reads scope.c() anew and hands it to viewModel.showState(), inside scope.d.
     */
    override fun invoke(scope: i_2.a_2<Esia.State, Esia.Action>) {
        scope.d {
            viewModel.showState().invoke(scope.c())
        }
    }
}
