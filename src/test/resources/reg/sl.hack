bill-hack: GOLD settled by hand
type: CLOSED
