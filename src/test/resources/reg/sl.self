bill-parent: sl.self
rnacommit: 2002
