package core

import app.core.PushMessage

/** Asks the family's members for a command, such as their status (code 40). */
class StatusCommand(code: Int) : PushMessage(code)
