/*
 * Registers a command on the Esia step builder that pushes the builder's current state to the
 * feature scope's state renderer.
 */
package ru.evtatia.sdk.auth.socialAccounts.esia.impl

import ru.evtatia.sdk.auth.socialAccounts.esia.Esia
import ru.evtatia.sdk.march.command
import ru.evtatia.sdk.march.Step
import ru.evtatia.sdk.march.FeatureScope

/**
 * showState() is looked up each time the command runs, not once when this object is built.
 */
internal class EsiaInitLambda(
   private val viewModel: FeatureScope<Esia.State, Esia.Action, Esia.Effect>
) : Function1<Step.Builder<Esia.State, Esia.Action>, Unit> {

    /**
     * Each call reads scope.state() anew and hands it to viewModel.showState(), inside scope.command.
     */
    override fun invoke(scope: Step.Builder<Esia.State, Esia.Action>) {
        scope.command {
            viewModel.showState().invoke(scope.state())
        }
    }
}
